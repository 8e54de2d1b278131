/*
 * Selects which destination LogicCopyFile copies an image to.
 */
package org.bridavan.bleach.background.bg;

public enum LogicCopyType {
    COPY_TEMP_FILE, COPY_TO_SDCARD
}
