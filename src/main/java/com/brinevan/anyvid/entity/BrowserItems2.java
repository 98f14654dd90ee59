package com.brinevan.anyvid.entity;

/**
 * A day header of the flat browser history list (item type 1): the BrowserItems group without
 * sub-items; the inherited expand flag says whether the rows below it are shown.
 */
public class BrowserItems2 extends BrowserItems {
}
