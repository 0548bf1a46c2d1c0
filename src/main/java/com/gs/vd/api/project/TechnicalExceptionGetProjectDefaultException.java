package com.gs.vd.api.project;

/**
 * Thrown by getProject when the service answers with a non-2xx code.
 */
public class TechnicalExceptionGetProjectDefaultException extends TechnicalExceptionDefaultException {
}
