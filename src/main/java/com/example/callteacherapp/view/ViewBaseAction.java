/*
 * Contract for menu views that can be shown and hidden on demand.
 */
package com.example.callteacherapp.view;

public interface ViewBaseAction {
	void hideMenu();
	void showMenu();
}
