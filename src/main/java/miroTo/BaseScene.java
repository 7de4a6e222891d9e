package miroTo;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import isy.remilia.memory.mld.GameData;
import isy.remilia.memory.mld.PlayerData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

/**
 * Base of every scene. Order of use: the constructor (subclasses register arTR/arTTR), LoadResource
 * on the loading thread, prepare on the update thread, then the scene is shown. To leave: setFadeOut,
 * then EndSceneRelease and ma.CallLoadingScene in its listener.
 */
public abstract class BaseScene extends Scene implements IOnSceneTouchListener {

	static {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
	}

	public MultiSceneActivity ma;
	public GameData gd;
	public PlayerData pd;
	protected Random ra = new Random();
	/** The last touch, in scene coordinates (set by each scene's onSceneTouchEvent). */
	protected POS pos = new POS();
	/** The button armed on touch-down (set by BTsprite.checkTouch). */
	public BTsprite lastbt;
	/** This scene's HUD, put on the camera while the scene is updated. */
	public HUD myhud = new HUD();
	protected BoundCamera mycam;
	/** Textures to load: (name, path). Duplicate names are loaded once. */
	public ArrayList<TextureCode> arTR = new ArrayList<TextureCode>();
	public ArrayList<DefineAnimatedSpriteBase> arTTR = new ArrayList<DefineAnimatedSpriteBase>();
	/** Entities to detach in batchDetLoop. */
	protected ArrayList<IEntity> delent = new ArrayList<IEntity>();

	private final VertexBufferObjectManager vbom;
	private final HashMap<String, ITextureRegion> trmap = new HashMap<String, ITextureRegion>();
	private final HashMap<String, ITiledTextureRegion> ttrmap = new HashMap<String, ITiledTextureRegion>();
	private final ArrayList<BitmapTextureAtlas> atlases = new ArrayList<BitmapTextureAtlas>();

	public BaseScene(MultiSceneActivity pma) {
		super();
		ma = pma;
		gd = ma.gd;
		pd = ma.pd;
		mycam = ma.camera;
		// Bounds on, so chickenRace's setBounds clamps the chasing camera; the screen by default.
		mycam.setBounds(0, 0, ma.CAMERA_WIDTH, ma.CAMERA_HEIGHT);
		mycam.setBoundsEnabled(true);
		vbom = ma.getVertexBufferObjectManager();
		setOnSceneTouchListener(this);
	}

	/** Builds the scene's entities; runs after LoadResource, before the scene is shown. */
	public abstract void prepare();

	/** Extra loading (helpers, BGM); runs first in LoadResource. */
	public abstract void plusLoadContents();

	/** Scene-specific release; called by EndSceneRelease. */
	public abstract void plusEndSceneRelease();

	public abstract boolean dispatchKeyEvent(KeyEvent e);

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (mycam.getHUD() != myhud) {
			mycam.setHUD(myhud);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	/** plusLoadContents, then every arTR and arTTR texture (a name already loaded is skipped). */
	public void LoadResource() {
		plusLoadContents();
		for (TextureCode tc : arTR) {
			if (!trmap.containsKey(tc.name)) {
				trmap.put(tc.name, LoadTextureRegion(tc.code));
			}
		}
		for (DefineAnimatedSpriteBase das : arTTR) {
			if (!ttrmap.containsKey(das.mytc.name)) {
				BitmapTextureAtlas atlas = newAtlas();
				ttrmap.put(das.mytc.name, BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
						atlas, ma, das.mytc.code + ".png", 0, 0, das.tiles.cols, das.tiles.rows));
				atlas.load();
			}
		}
	}

	/** Loads gfx/path.png into its own atlas. */
	protected ITextureRegion LoadTextureRegion(String path) {
		BitmapTextureAtlas atlas = newAtlas();
		ITextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas, ma, path + ".png", 0, 0);
		atlas.load();
		return region;
	}

	private BitmapTextureAtlas newAtlas() {
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(ma.getTextureManager(), 2048, 2048, TextureOptions.BILINEAR);
		atlases.add(atlas);
		return atlas;
	}

	public Sprite getSprite(String name) {
		return getSprite(trmap.get(name));
	}

	public Sprite getSprite(ITextureRegion region) {
		return new Sprite(0, 0, region, vbom);
	}

	public AnimatedSprite getAnimatedSprite(String name) {
		return new AnimatedSprite(0, 0, ttrmap.get(name), vbom);
	}

	public ITiledTextureRegion getTiledTextureRegion(String name) {
		return ttrmap.get(name);
	}

	public BTsprite getBTsprite(String name) {
		return getBTsprite(trmap.get(name));
	}

	public BTsprite getBTsprite(ITextureRegion region) {
		return new BTsprite(0, 0, region, vbom, this);
	}

	/** A button with a centred label; the boolean is unused (always false at the call sites). */
	public BTTextSprite getBTTextSprite_C(String name, Font font, boolean b) {
		return getBTTextSprite_C(trmap.get(name), font, b);
	}

	public BTTextSprite getBTTextSprite_C(ITextureRegion region, Font font, boolean b) {
		return new BTTextSprite(0, 0, region, font, vbom, this);
	}

	/** An empty centre-aligned Text at (0,0) holding up to max characters. */
	public Text getTEXT_C(Font font, int max) {
		return new Text(0, 0, font, "", max, new TextOptions(HorizontalAlign.CENTER), vbom);
	}

	/** An empty left-aligned Text at (0,0) holding up to max characters. */
	public Text getTEXT_L(Font font, int max) {
		return new Text(0, 0, font, "", max, new TextOptions(HorizontalAlign.LEFT), vbom);
	}

	public Rectangle getRectangle(int w, int h) {
		return new Rectangle(0, 0, w, h, vbom);
	}

	/** Fades the screen (scene and HUD) to black over sec seconds, then calls l once. */
	protected void setFadeOut(float sec, IEntityModifierListener l) {
		Rectangle rect = getRectangle(480, 800);
		rect.setColor(0, 0, 0);
		rect.setAlpha(0);
		rect.setZIndex(10000);
		myhud.attachChild(rect);
		myhud.sortChildren();
		rect.registerEntityModifier(new AlphaModifier(sec, 0, 1, l));
	}

	/** Called before leaving the scene: plusEndSceneRelease, HUD, camera and textures. */
	protected void EndSceneRelease() {
		plusEndSceneRelease();
		// The next scene installs its own HUD on its first update.
		mycam.setHUD(new HUD());
		mycam.setChaseEntity(null);
		mycam.setBounds(0, 0, ma.CAMERA_WIDTH, ma.CAMERA_HEIGHT);
		mycam.setCenter(ma.CAMERA_WIDTH / 2f, ma.CAMERA_HEIGHT / 2f);
		for (BitmapTextureAtlas atlas : atlases) {
			atlas.unload();
		}
		atlases.clear();
	}

	/** Detaches the entities queued in delent; called at the end of each onManagedUpdate. */
	protected void batchDetLoop() {
		for (IEntity e : delent) {
			e.detachSelf();
		}
		delent.clear();
	}

	/** A listener that queues the modified entity for batchDetLoop. */
	protected IEntityModifierListener getIML_delete() {
		return new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				delent.add(pItem);
			}
		};
	}

	/** A listener that hides the modified entity. */
	protected IEntityModifierListener getIML_vis_false() {
		return new IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				pItem.setVisible(false);
			}
		};
	}

	/** Opens url in a browser. */
	protected void callURL(final String url) {
		ma.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ma.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}

	/** Shares text (to SNS and the like) through a chooser. */
	protected void sendTweet(final String text) {
		ma.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				ma.startActivity(Intent.createChooser(intent, null));
			}
		});
	}

	protected void print(String s) {
		Print.print(s);
	}
}
