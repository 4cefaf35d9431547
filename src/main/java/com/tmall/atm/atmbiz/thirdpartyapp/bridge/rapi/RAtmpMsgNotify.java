package com.tmall.atm.atmbiz.thirdpartyapp.bridge.rapi;

/**
 * An app's answer to a command message of the ATM platform, sent back as JSON: the message id, the
 * outcome, the kind of answer and a note.
 */
public class RAtmpMsgNotify {
    private String id;
    private String result;
    private int type;
    private String msg;

    public void setId(String id) {
        this.id = id;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
