package com.jalterel.xupdate;

/**
 * Reads the update server's answer.
 */
public interface IUpdateParser {
    /** The newer version the answer offers, or null when there is none. */
    UpdateEntity parse(String json);
}
