/*
 * Mutable holder for three strings, nlpText, qd and rediskey, each set and read through its own
 * plain setter and getter; nothing is validated, and every field starts out null.
 */
package com.zoho.nlp.raz.imchannels;

public class IMChannelAskZiaContextDetails {

    private String nlpText;
    
    private String  qd;
    
    private String rediskey;

    public String getNlpText() {
        return nlpText;
    }

    public void setNlpText(String nlpText) {
        this.nlpText = nlpText;
    }

    public String getQd() {
        return qd;
    }

    public void setQd(String qd) {
        this.qd = qd;
    }

    public String getRediskey() {
        return rediskey;
    }

    public void setRediskey(String rediskey) {
        this.rediskey = rediskey;
    }

}
