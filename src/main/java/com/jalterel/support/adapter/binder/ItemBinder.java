package com.jalterel.support.adapter.binder;

/**
 * Bare list-adapter type that the view base names.
 */
public interface ItemBinder {
}
