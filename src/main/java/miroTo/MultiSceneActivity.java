/*
 * Base activity that holds the game's shared state (camera, game and player data, the loading
 * scene) and leaves ad hooks and debug setup to subclasses. Scene changes go through
 * CallLoadingScene. GameFinish stores that no game is in progress before closing.
 */
package miroTo;

import android.util.Log;
import android.widget.Toast;

import isy.remilia.memory.mld.GameData;
import isy.remilia.memory.mld.PlayerData;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.ui.activity.SimpleLayoutGameActivity;

public abstract class MultiSceneActivity extends SimpleLayoutGameActivity {
    public int CAMERA_WIDTH;
    public int CAMERA_HEIGHT;

    public BoundCamera camera;
    public AdfurikunMovieReward amrd;
    public GameData gd;
    public PlayerData pd;
    public LoadingScene loadscene;
    public boolean baseDataLoaded;

    public abstract void Ad_call();

    public abstract void Ad_stop();

    public abstract void ADmob_call();

    public abstract void ADmob_stop();

    public abstract void intAd_call();

    public abstract void Wall_call();

    public abstract void backToInitial();

    public abstract void setDebug();

    @Override
    protected void onCreateResources() {

    }

    public void GameFinish() {
        try {
            // Stopping gd.bzm may throw; the error is only printed, so the save and finish below
            // still run.
            gd.bzm.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pd.onGame=false;//再開ＯＦＦ
        SPUtil.getInstance(this).save_common(pd.onGame, "onGame");
        Log.d("ae", "correctly finish");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        System.gc();
    }

    // ====
    // シーンコール
    // ====
    public void CallLoadingScene(BaseScene nextscene, boolean isAnimation) {
        // loadscene must be set first. It is prepared before being shown, so its sprites and timer
        // are reset.
        loadscene.setLoadingProcess(nextscene, isAnimation);
        getEngine().setScene(loadscene);
    }

    public void callToast(final String s) {

        // Toasts are posted to the UI thread, so this can be called from the loading thread or the
        // game thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(MultiSceneActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
