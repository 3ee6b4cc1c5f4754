/*
 * Callback contract through which a caller fills in a supplied SwipeMenu instance.
 */
package com.example.callteacherapp.view.listviewItemMenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
