package com.nortafen.m2m.internal.actions;

/**
 * Thrown when an ActionHandler cannot be built from its JSON description.
 */
public class ActionHandlerFactoryException extends Exception {
    public ActionHandlerFactoryException(Exception cause) {
        super(cause);
    }

    public ActionHandlerFactoryException(String message) {
        super(message);
    }
}
