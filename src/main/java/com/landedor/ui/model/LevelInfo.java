package com.landedor.ui.model;

/**
 * The level block of a LevelJsonEntity, as the server sends it; no field of it is read yet.
 */
public class LevelInfo {
}
