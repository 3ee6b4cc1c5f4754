/*
 * Marker type shared by show and comment entries; it declares no methods.
 */
package com.example.callteacherapp.activity.newShow;

public interface ShowObjectInterface {
}
