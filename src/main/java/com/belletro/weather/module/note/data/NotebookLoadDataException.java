/*
 * Checked exception with no message or cause, signalled only by its type.
 */
package com.belletro.weather.module.note.data;

public class NotebookLoadDataException extends Exception {
}
