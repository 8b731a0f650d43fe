/*
 * Checked throwable that EmailComposer.send raises when no activity can handle its email intent.
 */
package com.obrino.b;

public class EmailNotFoundException extends Throwable {
    public EmailNotFoundException() {
        super("An email activity was not found");
    }
}
