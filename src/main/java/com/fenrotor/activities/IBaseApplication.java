package com.fenrotor.activities;

/**
 * Marker of the application class of the framework.
 */
public interface IBaseApplication {
}
