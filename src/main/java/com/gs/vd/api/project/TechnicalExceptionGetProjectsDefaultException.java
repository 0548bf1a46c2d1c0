package com.gs.vd.api.project;

/**
 * Thrown by getProjects when the service answers with a non-2xx code.
 */
public class TechnicalExceptionGetProjectsDefaultException extends TechnicalExceptionDefaultException {
}
