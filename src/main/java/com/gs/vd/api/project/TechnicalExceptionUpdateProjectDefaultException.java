package com.gs.vd.api.project;

/**
 * Thrown by updateProject when the service answers with a non-2xx code.
 */
public class TechnicalExceptionUpdateProjectDefaultException extends TechnicalExceptionDefaultException {
}
