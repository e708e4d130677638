/*
 * Stand-in for com.easyjson (a fastjson-like JSON library that no registry reached here serves):
 * hands its calls on to fastjson, which does the same work.
 */
package com.easyjson;

public class JSON {
    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }
}
