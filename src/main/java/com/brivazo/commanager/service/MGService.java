package com.brivazo.commanager.service;

/**
 * Base class of the implementations that the service container hands out by name.
 */
public abstract class MGService {
}
