/*
 * Holds a single register_code string with a getter and setter and no checks.
 */
package com.gallevik.zxkjl.mhdh.bean;

/*
 * 验证码的获取结果
 */

public class VerifyBean {

    String register_code;

    public String getRegister_code() {
        return register_code;
    }

    public void setRegister_code(String register_code) {
        this.register_code = register_code;
    }
}
