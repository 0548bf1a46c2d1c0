package com.gs.vd.api.project;

/**
 * Thrown by deleteProject when the service answers with a non-2xx code.
 */
public class TechnicalExceptionDeleteProjectDefaultException extends TechnicalExceptionDefaultException {
}
