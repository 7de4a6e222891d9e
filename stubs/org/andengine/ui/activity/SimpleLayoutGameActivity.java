// Stand-in for AndEngine (GLES2): onCreateResources and onCreateScene are already the simple, synchronous forms.
package org.andengine.ui.activity;

public abstract class SimpleLayoutGameActivity extends LayoutGameActivity {
}
