package com.zenvatia.printicularandroid.screen.addphotos;

/**
 * Switches the add-photos screen to the tab of another photo source (e.g. after a social login).
 */
public interface SourceTabChanger {
    void changeSource(EnumSourceType sourceType);
}
