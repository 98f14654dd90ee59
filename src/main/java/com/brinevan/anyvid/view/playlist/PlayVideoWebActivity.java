/*
 * Declares an AppCompatActivity that adds no members of its own.
 */
package com.brinevan.anyvid.view.playlist;

import androidx.appcompat.app.AppCompatActivity;

public class PlayVideoWebActivity extends AppCompatActivity {
}
