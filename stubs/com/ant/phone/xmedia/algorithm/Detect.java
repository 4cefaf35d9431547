// Stand-in for the xMedia detection SDK: the result of one detection, its label and confidence.
package com.ant.phone.xmedia.algorithm;

public class Detect {
    public static class Result {
        public String label;
        public float conf;

        public Result(String label, float conf) {
            this.label = label;
            this.conf = conf;
        }
    }
}
