package com.gs.vd.api.project;

/**
 * Thrown by setProject when the service answers with a non-2xx code.
 */
public class TechnicalExceptionSetProjectDefaultException extends TechnicalExceptionDefaultException {
}
