package com.alibaba.wireless.lst.snapshelf.checkcheat;

import androidx.annotation.Keep;

/**
 * 作弊嫌疑项目对象
 * @see CheckCheatSuspicionHelper#checkCheat(Context, CheckEntity)
 */
@Keep
public class CheatSuspicionItemEntity {
    /**
     * 错误码
     */
    public String code;
    /**
     * 错误描述
     */
    public String describe;
}
