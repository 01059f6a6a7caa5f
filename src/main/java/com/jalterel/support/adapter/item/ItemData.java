package com.jalterel.support.adapter.item;

/**
 * Bare list-adapter type that the view base names.
 */
public interface ItemData {
}
