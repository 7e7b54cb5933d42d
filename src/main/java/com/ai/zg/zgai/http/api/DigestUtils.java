/*
 * An empty class with no fields or methods declared.
 */
package com.ai.zg.zgai.http.api;

public class DigestUtils {
}
