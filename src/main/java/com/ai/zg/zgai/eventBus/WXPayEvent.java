/*
 * An empty class with no fields or methods, so an instance carries nothing but its type.
 */
package com.ai.zg.zgai.eventBus;

public class WXPayEvent {
}
