/*
 * Runs the main game screen: a talking character sprite, scripted talk events, a word-teaching
 * flow, a piece counter, an awake-point gauge and a slide-in menu that leads to other scenes. The
 * single `phase` field works as a state machine, and onSceneTouchEvent routes each touch by it.
 * The setInput_*, event_startUp, event_storyStartUp and event_progress methods switch the phase
 * and hand input to the talk window, string input, kind chooser, option and yes/no helpers. Button
 * sheets slide out with MoveXModifier, and setSheet_bts slides them back in; its end listener
 * restores MAIN. Saved counts live in pd, and drawPiece_set and drawUpadate_awakePoint redraw
 * them, comparing against cached earlier values to decide which effect to play.
 */
package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BTsprite;
import miroTo.BZMediaPlayer;
import miroTo.BaseScene;
import miroTo.ClipEntity;
import miroTo.Col;
import miroTo.DefineAnimatedSpriteBase;
import miroTo.FONTS;
import miroTo.Intint;
import miroTo.MultiSceneActivity;
import miroTo.POS;
import miroTo.Print;
import miroTo.SOUNDS;
import miroTo.TextureCode;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.JumpModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackOut;
import org.andengine.util.modifier.ease.EaseQuartOut;
import org.andengine.util.modifier.ease.EaseSineInOut;
import org.andengine.util.modifier.ease.EaseSineOut;

/**
 * The constructor only queues texture descriptors, and plusLoadContents creates the helper
 * objects. prepare calls twc.prepare, isc.prepare and the others, so plusLoadContents must have
 * run before prepare.
 */
public class MainScene extends BaseScene {
    /**
     * Every touch branch and the tutorial update test this value. WAIT and MOVE have no touch
     * branch, so touches are ignored while slides, fades and timers are running.
     */
    private PHASE phase;

    /**
     * A touch in FAILTEACH, LEARNED, THANK, TALKING, CANCELTEACH, MAXFAILTEACH, FAILSTORYTEACH or
     * FAILNORMALEVENTTEACH moves on only when twc.isEnded() reports the current line finished.
     * TEACHWORD, STORYTEACH, NORMALEVENTTEACH, SKIND, OPTION, CHECKPLUSWORDS, ENDCHECK and
     * TUTORIAL pass the raw event to a helper.
     */
    private enum PHASE {
        WAIT, MAIN, MOVE, TEACHWORD, SKIND, LEARNED, CANCELTEACH, FAILTEACH, MAXFAILTEACH, THANK, TALKING, STORYTEACH, FAILSTORYTEACH, NORMALEVENTTEACH, FAILNORMALEVENTTEACH, MENU, OPTION, CHECKPLUSWORDS, ENDCHECK, TUTORIAL
    }

    /**
     * The constant order sets both the bt_menus index (through ordinal) and the grid slot in
     * prepare: column i % 2 and row i / 2. PIECE is therefore top-left, WORDS top-right, and CLOSE
     * at the bottom right of four rows. Reordering moves the buttons on screen, but the handlers
     * still work because they look buttons up by ordinal.
     */
    private enum MENUBTS {
        PIECE {
            @Override
            public String getName() {
                return "ピースを\n集める";
            }
        }, WORDS {
            @Override
            public String getName() {
                return "思い出した\n言葉一覧";
            }
        }, PLUSWORDS {
            @Override
            public String getName() {
                return "レミリアの記憶\n容量を増やす";
            }
        }, HOWTO {
            @Override
            public String getName() {
                return "ゲーム解説\n遊び方";
            }
        }, OPTION {
            @Override
            public String getName() {
                return "オプション";
            }
        }, TOHOGAME {
            @Override
            public String getName() {
                return "東方アプリ\nシリーズ";
            }
        }, GAMEEND {
            @Override
            public String getName() {
                return "ゲーム終了";
            }
        }, CLOSE {
            @Override
            public String getName() {
                return "メニュー閉じる";
            }
        };

        public abstract String getName();
    }


    /**
     * Each constant pairs the key that getSprite and getBTsprite look textures up by with the
     * asset path it is loaded from. The constructor queues only entries whose isLoad is true and
     * whose code is non-empty; every entry shown returns true.
     */
    private enum TXS {
        BT_DEFAULT {
            @Override
            public String getName() {
                return "bt_skind";
            }

            @Override
            public String getCode() {
                return "common/bt_skind";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        },
        BACKGROUND_MEMORY {
            @Override
            public String getName() {
                return "background_memory";
            }

            @Override
            public String getCode() {
                return "common/background_memory";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        },
        cur_left {
            @Override
            public String getName() {
                return "cur_left";
            }

            @Override
            public String getCode() {
                return "common/cur_left";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        },
        sp_piece {
            @Override
            public String getName() {
                return "sp_piece";
            }

            @Override
            public String getCode() {
                return "common/sp_piece";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        },
        bt_tweet {
            @Override
            public String getName() {
                return "bt_tweet";
            }

            @Override
            public String getCode() {
                return "common/bt_tweet";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        },
        window_menu {
            @Override
            public String getName() {
                return "window_menu";
            }

            @Override
            public String getCode() {
                return "common/window_menu";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        },
        sp_sl_apgage {
            @Override
            public String getName() {
                return "sp_sl_apgage";
            }

            @Override
            public String getCode() {
                return "common/sp_sl_apgage";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        },
        sp_apgage {
            @Override
            public String getName() {
                return "sp_apgage";
            }

            @Override
            public String getCode() {
                return "common/sp_apgage";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        },
        sp_effpiece {
            @Override
            public String getName() {
                return "sp_effpiece";
            }

            @Override
            public String getCode() {
                return "common/sp_effpiece";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        },
        bt_event {
            @Override
            public String getName() {
                return "bt_event";
            }

            @Override
            public String getCode() {
                return "common/bt_event";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        },
        sp_levelup {
            @Override
            public String getName() {
                return "sp_levelup";
            }

            @Override
            public String getCode() {
                return "common/sp_levelup";
            }

            @Override
            public boolean isLoad() {
                return true;
            }
        };

        public abstract String getName();

        public abstract String getCode();

        public abstract boolean isLoad();
    }

    /**
     * Tiled textures whose tile indices are chosen at run time: sp_pnum by digit value 0–9,
     * bt_menus by button 0–2 (talk, learn, menu), and sp_remilia by FACE ordinal. getDas builds a
     * new descriptor on each call.
     */
    private enum TLTXS {
        sp_pnum {
            @Override
            public DefineAnimatedSpriteBase getDas() {
                return new DefineAnimatedSpriteBase("sp_pnum", "common/sp_pnum", new Intint(4, 3));
            }
        }, bt_menus {
            @Override
            public DefineAnimatedSpriteBase getDas() {
                return new DefineAnimatedSpriteBase("bt_menus", "common/bt_menus", new Intint(2, 2));
            }
        }, sp_remilia {
            @Override
            public DefineAnimatedSpriteBase getDas() {
                return new DefineAnimatedSpriteBase("sp_remilia", "common/sp_remilia", new Intint(5, 2));
            }
        };

        public abstract DefineAnimatedSpriteBase getDas();
    }


    /**
     * Kept apart from the inherited ra because it is reseeded with pEventSeed before every
     * shuffle. That makes the word choice in event_startUp repeatable for the same seed and word
     * lists.
     */
    private Random wrand;
    /**
     * Words picked for the current normal event; entry i replaces the placeholder "@" + i in talk
     * lines.
     */
    private ArrayList<String> chwords;
    /**
     * Index into gd.getTalks(). It is -1 until event_startUp picks one, and a saved -1 is turned
     * into 0 there.
     */
    private int pEventNumber;
    /**
     * A value from 0 to 99 that is saved with pd.setWseed. A talk resumed after a restart reads it
     * back, so chwords is rebuilt with the same words.
     */
    private int pEventSeed;
    /**
     * Script of the running event, normal or story; event_progress reads its talk lines and the
     * teach handlers read its nword list.
     */
    private EventData edlink;
    /**
     * Chooses what happens at "&end": story events raise progress and reset awake points, normal
     * events add 2 awake points.
     */
    private boolean onStory;

    /**
     * Word kind asked for by the current story event, taken from its first nword entry and used
     * when the answer is saved with pd.setStoryWord.
     */
    private ENUM_SKIND sk_storyReserve;
    /**
     * Last line shown by event_progress, after placeholder substitution, so a rejected answer can
     * show the same question again.
     */
    private String st_question;
    /**
     * Tile index of the face shown with st_question. The fail branches map it back through
     * FACE.values(), so it must stay below the FACE count.
     */
    private int keep_facenum;

    private AnimatedSprite sp_remilia;
    private Sprite window_menu;
    private Sprite sp_piece;
    private Rectangle rect_pnum;
    /**
     * Digit sprites for hundreds, tens and ones, all children of rect_pnum; drawPiece_set hides
     * the leading ones for short counts.
     */
    private AnimatedSprite[] sp_pnum = new AnimatedSprite[3];
    private Text text_ap;
    private Sprite sp_sl_apgage;
    /**
     * Clips the gauge fill. Its x scale, from 0 to 1, is the filled share, and because the scale
     * center x is 0 it shrinks toward the left edge.
     */
    private ClipEntity ce_apgage;
    private Sprite sp_apgage;
    /**
     * White overlay on the gauge: a slow faint pulse while it fills and a fast, brighter pulse
     * once awake points reach the maximum.
     */
    private Rectangle rect_apwhite;

    private TalkWindowClass twc;
    private InputStringClass isc;
    private SkindClass skc;
    private OptionClass opc;
    /**
     * Yes/no dialog shared by the memory-extension and quit confirmations; its answer is read in
     * CHECKPLUSWORDS and ENDCHECK.
     */
    ChooseClass chc;
    private TutorialClass ttc;

    private Entity sheet_menu;
    /**
     * One button per MENUBTS constant, indexed by ordinal.
     */
    private BTTextSprite[] bt_menus = new BTTextSprite[MENUBTS.values().length];

    /**
     * Parent of the talk, learn and menu buttons so one MoveXModifier slides all three off or on
     * screen.
     */
    private Entity sheet_bts;
    private BTsprite bt_talk;
    private BTsprite bt_learn;
    private BTsprite bt_openMenu;

    private BTsprite bt_tweet;

    /**
     * Appears only when the awake gauge is full. Pressing it in MAIN starts the story event for
     * the current progress.
     */
    private BTsprite bt_event;
    /**
     * Full-screen black cover on the HUD, used only for the first-run fade-in when progress is 0.
     */
    private Rectangle rect_opening;

    /**
     * Flying piece effects still to spawn. drawPiece_set sets it to the number of pieces just
     * spent, and onManagedUpdate counts it down.
     */
    private int count_pieceeff;
    /**
     * Frame counter, not seconds, between effect spawns; reset to 0 after each spawn.
     */
    private int time_pieceeff;
    /**
     * Frames between spawns: 15 normally, or 5 when more than five pieces were spent at once so
     * large drops finish sooner.
     */
    private int interval_effpiece = 15;
    private Sprite sp_levelup;
    /**
     * Awake points at the last redraw. drawUpadate_awakePoint compares it with pd to choose
     * between the rising, level-up and direct-set cases.
     */
    private int preap;

    private String wordStrage;// 覚えようとした名言一時保存。

    /**
     * Piece count at the last drawPiece_set; a lower new value starts the flying effect.
     */
    private int prepiece;

    private int evprogress;

    /**
     * Last normal event picked in this scene. event_startUp will not pick the same non-teach event
     * twice in a row; -1 means no restriction yet.
     */
    private int preeventNum;

    /**
     * Nothing is created here: texture descriptors are only queued in the inherited arTR and arTTR
     * lists, and the plain green background lasts until prepare swaps in the sprite background.
     */
    public MainScene(MultiSceneActivity baseActivity) {
        super(baseActivity);
        setBackground(new Background(0f, 0.7f, 0f));
        for (int i = 0; i < TXS.values().length; i++) {
            if (TXS.values()[i].isLoad() && !TXS.values()[i].getCode().isEmpty()) {
                arTR.add(new TextureCode(TXS.values()[i].getName(), TXS.values()[i].getCode()));
            }
        }
        for (int i = 0; i < TLTXS.values().length; i++) {
            DefineAnimatedSpriteBase tdas = TLTXS.values()[i].getDas();
            if (tdas != null) {
                arTTR.add(tdas);
            }
        }
    }

    /**
     * Each helper receives this scene. They must exist before prepare, which calls their prepare
     * methods and passes twc into skc.
     */
    @Override
    public void plusLoadContents() {
        twc = new TalkWindowClass(this);
        isc = new InputStringClass(this);
        skc = new SkindClass(this);
        opc = new OptionClass(this);
        chc = new ChooseClass(this);
        ttc = new TutorialClass(this);
        // BGM is prepared and started only when the player's state is not PLAYING.
        if (gd.bzm.getState() != BZMediaPlayer.PLAYING) {
            gd.bzm.prepareBGM(R.raw.bgm_remipiece);
        }
    }

    @Override
    public void plusEndSceneRelease() {
    }

    /**
     * Builds every entity, then picks the start path: with progress 0 it runs the first-run fade
     * into the first story event; otherwise it shows the normal screen and resumes an interrupted
     * talk if pd says one was running. The entity build order matters because drawPiece_set,
     * drawUpadate_awakePoint and setface read sprites created earlier in this method.
     */
    @Override
    public void prepare() {
        // Both ad calls are stopped during setup. ADmob_call runs again below only when progress
        // is not 0, and later when the tutorial ends.
        ma.Ad_stop();
        ma.ADmob_stop();
        phase = PHASE.MAIN;
        setBackground(new SpriteBackground(getSprite(TXS.BACKGROUND_MEMORY.getName())));
        print(mycam.getCenterX() + " " + mycam.getCenterY());
        text_ap = getTEXT_L(gd.getFont(FONTS.FONT_K16), 30);
        text_ap.setText("Arousal Lv." + pd.getProgress());
        text_ap.setPosition(2, 2);
        text_ap.setZIndex(0);
        attachChild(text_ap);
        sp_sl_apgage = getSprite("sp_sl_apgage");
        sp_sl_apgage.setPosition(0, 20);
        sp_sl_apgage.setZIndex(0);
        attachChild(sp_sl_apgage);
        // The gauge fill and the white overlay are attached to this clip entity, so scaling it
        // scales both together.
        ce_apgage = new ClipEntity(4, 24, 352, 32);
        ce_apgage.setZIndex(1);
        ce_apgage.setScaleCenterX(0);
        attachChild(ce_apgage);
        sp_apgage = getSprite("sp_apgage");
        ce_apgage.attachChild(sp_apgage);
        rect_apwhite = getRectangle((int) sp_apgage.getWidth(), (int) sp_apgage.getHeight());
        rect_apwhite.setColor(1f, 1f, 1f);
        rect_apwhite.setVisible(false);
        // Idle pulse: alpha 0.3 to 0 and back, 1.5 s each way, looping. drawUpadate_awakePoint
        // swaps in a faster one when the gauge is full.
        rect_apwhite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1.5f, 0.3f, 0f, EaseSineInOut.getInstance()), new AlphaModifier(1.5f, 0f, 0.3f, EaseSineInOut.getInstance()))));
        ce_apgage.attachChild(rect_apwhite);
        sp_levelup = getSprite("sp_levelup");
        // Centers the level-up sprite over the gauge background so its blink plays on the bar.
        sp_levelup.setPosition(sp_sl_apgage.getX() + sp_sl_apgage.getWidth() / 2 - sp_levelup.getWidth() / 2, sp_sl_apgage.getY() + sp_sl_apgage.getHeight() / 2 - sp_levelup.getHeight() / 2);
        sp_levelup.setZIndex(20);
        sp_levelup.setVisible(false);
        attachChild(sp_levelup);
        // Seeding preap with the saved value means the first drawUpadate_awakePoint call sees no
        // change and sets the gauge directly instead of animating.
        preap = pd.getAwakePoint();

        wordStrage = "";

        twc.prepare(this);
        isc.prepare();

        // Takes the talk window, so twc.prepare must already have run.
        skc.prepare(twc);

        opc.prepare();
        ttc.prepare();


        sp_remilia = getAnimatedSprite("sp_remilia");
        // x = 240 minus half the width centers the sprite; 240 is used throughout this scene as
        // the horizontal screen center.
        sp_remilia.setPosition(240 - sp_remilia.getWidth() / 2, 180);
        sp_remilia.setZIndex(0);
        attachChild(sp_remilia);

        sheet_bts = new Entity();
        sheet_bts.setZIndex(5);
        attachChild(sheet_bts);

        // Tiles 0, 1 and 2 of bt_menus are the talk, learn and menu buttons, all placed inside
        // sheet_bts.
        bt_talk = getBTsprite(getTiledTextureRegion("bt_menus").getTextureRegion(0));
        bt_talk.setPosition(10, 70);
        sheet_bts.attachChild(bt_talk);

        bt_learn = getBTsprite(getTiledTextureRegion("bt_menus").getTextureRegion(1));
        bt_learn.setPosition(130, 70);
        sheet_bts.attachChild(bt_learn);

        bt_openMenu = getBTsprite(getTiledTextureRegion("bt_menus").getTextureRegion(2));
        bt_openMenu.setPosition(250, 70);
        sheet_bts.attachChild(bt_openMenu);

        bt_tweet = getBTsprite("bt_tweet");
        bt_tweet.setPosition(400, 160);
        bt_tweet.setZIndex(5);
        attachChild(bt_tweet);

        bt_event = getBTsprite("bt_event");
        float bex = 240 - bt_event.getWidth() / 2;
        float bey = 430;
        bt_event.setPosition(bex, bey);
        bt_event.setZIndex(5);
        bt_event.setVisible(false);
        // Hidden until the gauge fills; the loop bounces it 10 px in place every 0.5 s at its
        // fixed spot.
        bt_event.registerEntityModifier(new LoopEntityModifier(new JumpModifier(0.5f, bex, bex, bey, bey, 10)));
        attachChild(bt_event);


        sp_piece = getSprite(TXS.sp_piece.getName());
        sp_piece.setRotation(10);
        sp_piece.setPosition(420 - sp_piece.getWidth() / 2, 0);
        sp_piece.setZIndex(10);
        attachChild(sp_piece);
        // Syncs prepiece with the saved count so the drawPiece_set call below draws digits without
        // starting the flying effect.
        prepiece = pd.getPiece().getVal();


        // Darkens the talk and learn buttons when pieces are too few (below 1 and 2).
        update_bts();
        rect_pnum = getRectangle(90, 40);
        rect_pnum.setZIndex(11);
        // The digits are children of this tilted plate, so they share its -8° rotation and
        // position under the piece sprite.
        rect_pnum.setRotation(-8);
        rect_pnum.setColor(0.8f, 0.2f, 0.2f, 0.8f);
        rect_pnum.setPosition(sp_piece.getX() + 15, sp_piece.getY() + sp_piece.getHeight() - 24);
        attachChild(rect_pnum);
        for (int i = 0; i < sp_pnum.length; i++) {
            sp_pnum[i] = getAnimatedSprite("sp_pnum");
            sp_pnum[i].setZIndex(11);
            rect_pnum.attachChild(sp_pnum[i]);
        }
        count_pieceeff = 0;
        time_pieceeff = 0;
        // Needs rect_pnum and all three sp_pnum sprites, created just above.
        drawPiece_set();

        evprogress = -1;

        wrand = new Random();
        chwords = new ArrayList<String>();
        pEventNumber = -1;
        pEventSeed = 0;
        edlink = null;
        onStory = false;
        sk_storyReserve = ENUM_SKIND.MANNAME;
        st_question = "";
        keep_facenum = 0;

        sheet_menu = new Entity();
        sheet_menu.setZIndex(20);
        sheet_menu.setVisible(false);
        attachChild(sheet_menu);
        window_menu = getSprite("window_menu");
        window_menu.setPosition(240 - window_menu.getWidth() / 2, 130);
        window_menu.setZIndex(0);
        sheet_menu.attachChild(window_menu);
        for (int i = 0; i < bt_menus.length; i++) {
            bt_menus[i] = getBTTextSprite_C("bt_skind", gd.getFont(FONTS.FONT_K20), false);
            bt_menus[i].setText(MENUBTS.values()[i].getName());
            // Two columns 200 px apart and rows 80 px apart under the window top; for example
            // index 3 (PLUSWORDS) lands at x 260, one row down.
            bt_menus[i].setPosition(60 + (i % 2) * 200, window_menu.getY() + 25 + (i / 2) * 80);
            bt_menus[i].setZIndex(1);
            sheet_menu.attachChild(bt_menus[i]);
        }
        sheet_menu.sortChildren();
        // With preap equal to pd's value this takes the direct-set branch. It sizes the gauge and
        // shows the event button straight away if the gauge is already full.
        drawUpadate_awakePoint();
        chc.prepare();

        preeventNum = -1;

        rect_opening = getRectangle(480, 800);
        rect_opening.setColor(0f, 0f, 0f);
        rect_opening.setZIndex(100);
        rect_opening.setVisible(false);
        myhud.attachChild(rect_opening);

        // First run: hide everything but the character, fade the black cover out over 2 s, then
        // start the first story event. The hidden elements are shown again in event_progress when
        // that story ends.
        if (pd.getProgress() == 0) {
            phase = PHASE.WAIT;
            rect_opening.setVisible(true);
            setface(FACE.GAKKARI);
            sheet_bts.setVisible(false);
            text_ap.setVisible(false);
            sp_sl_apgage.setVisible(false);
            ce_apgage.setVisible(false);
            sp_piece.setVisible(false);
            bt_tweet.setVisible(false);
            rect_pnum.setVisible(false);
            bt_event.setVisible(false);

            rect_opening.registerEntityModifier(new AlphaModifier(2, 1, 0, new IEntityModifier.IEntityModifierListener() {

                @Override
                public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                }

                @Override
                public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    pItem.setVisible(false);
                    event_storyStartUp();
                }
            }));

        } else {
            ma.ADmob_call();
        }

        // Z-index changes only take effect after sorting, for both the scene and the HUD.
        sortChildren();
        myhud.sortChildren();
        // pd.isOnTalking persists across launches, so a talk left unfinished is resumed with its
        // saved event number and seed.
        if (pd.isOnTalking()) {
            event_startUp();
        }


        // Logs the number of learned FOOD-kind words; state is not touched.
        print("ASTEST:" + pd.getWordsSkind(ENUM_SKIND.FOOD).size());

        // Skipped while music is already playing, matching the check in plusLoadContents.
        if (gd.bzm.getState() != BZMediaPlayer.PLAYING) {
            gd.bzm.playStart();
        }
    }

    /**
     * On Back press, clears the saved talk flag before finishing, so an open talk is not resumed
     * next launch. The method always returns false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                pd.setOnTalking(false, true);
                ma.GameFinish();
            }
        }
        return false;
    }

    /**
     * Spawns one flying piece sprite every interval_effpiece frames while count_pieceeff is
     * positive. drawPiece_set presets the counter to the interval, so the first sprite comes on
     * the next frame. For example, a 2-piece drop spawns one sprite at once and the second 15
     * frames later. Each sprite flies from (380, 50) to the center at y 280 over 1.3 s while
     * turning a full circle and fading, and its alpha modifier carries getIML_delete's listener.
     */
    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (count_pieceeff > 0) {
            time_pieceeff++;
            if (time_pieceeff >= interval_effpiece) {
                time_pieceeff = 0;
                Sprite sp = getSprite(TXS.sp_effpiece.getName());
                float sx = 380;
                float sy = 50;
                sp.setPosition(sx, sy);
                int rota = ra.nextInt(360);
                sp.setRotation(rota);
                sp.setZIndex(50);
                attachChild(sp);
                sortChildren();
                float time = 1.3f;
                sp.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(time, sy, 280, EaseSineOut.getInstance()), new MoveXModifier(time, sx, 240 - sp.getWidth() / 2, EaseQuartOut.getInstance()), new AlphaModifier(time, 1, 0, getIML_delete()), new RotationModifier(time, rota, rota - 360)));
                count_pieceeff--;
            }
        }
        // The tutorial helper is driven frame by frame only while TUTORIAL is active.
        if (phase == PHASE.TUTORIAL) {
            ttc.update();
        }
        batchDetLoop();

    }

    /**
     * Runs in two stages. Modal phases hand the raw event to their helper and mostly return early.
     * Other phases use the press/release pattern: ACTION_DOWN presses buttons or advances
     * dialogue, and UP or CANCEL fires whatever button was released on. Always returns false.
     */
    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {
        // The touch point goes into the inherited pos before any handler runs.
        pos.x = pte.getX();
        pos.y = pte.getY();
        if (phase == PHASE.TUTORIAL) {
            // A true result ends the tutorial: back to MAIN, the finished flag is saved and ads
            // resume.
            if (ttc.myTouchEvent(pte)) {
                phase = PHASE.MAIN;
                pd.setTutorialEnded(true, true);
                ma.ADmob_call();
                return false;
            }
        } else if (phase == PHASE.TEACHWORD) {
            // This branch treats null as cancel, an empty string as still typing, and any other
            // value as the submitted word.
            String s = isc.myTouchEvent(pte);
            if (s == null) {
                phase = PHASE.CANCELTEACH;
                setface(FACE.AKIRE);
                twc.regist(gd.getRtalk_cancelteach(), true);
                return false;
            }
            if (!s.isEmpty()) {
                wordStrage = s;
                // A word already learned is rejected before the NG-word check. FAILTEACH reopens
                // the input on the next tap once the message ends.
                WordClass pwc = pd.isAlreadyLearnedWord(wordStrage);
                if (pwc != null) {
                    phase = PHASE.FAILTEACH;
                    setface(FACE.NORMAL);
                    twc.regist("その言葉はもう思い出してるわ。\n確か、" + pwc.getSkind().getName() + "よね。", true);
                    return false;
                }
                if (gd.isNGword(wordStrage)) {
                    phase = PHASE.FAILTEACH;
                    setface(FACE.GAKKARI);
                    twc.regist("うーん…その言葉を思い出そうとすると\n頭の中に霧がかかったみたいになって\n何も思い出せなくなるわ…\n他の言葉でもいいかしら？", true);
                    return false;
                }
                // The word is not saved yet; it waits in wordStrage until a kind is chosen in
                // SKIND.
                phase = PHASE.SKIND;
                skc.set();
                setface(FACE.NORMAL);
                twc.regist("「" + wordStrage + "」って言うのは\nどんな言葉だったかしら…？", false);
            }
            return false;
        } else if (phase == PHASE.STORYTEACH) {
            // Story questions ignore null and empty results, so the player cannot leave the input;
            // only an already-learned word is turned away.
            String s = isc.myTouchEvent(pte);
            if (s == null) {
            } else {
                if (s.isEmpty()) {

                } else {
                    wordStrage = s;
                    WordClass pwc = pd.isAlreadyLearnedWord(wordStrage);
                    if (pwc != null) {
                        phase = PHASE.FAILSTORYTEACH;
                        setface(FACE.GAKKARI);
                        twc.regist("その言葉じゃないわ…\nそれは確か" + pwc.getSkind().getName() + "よね。", true);
                        return false;
                    }
                    // Saved under the story's requested kind with the current progress, then the
                    // script continues with the next line.
                    pd.setStoryWord(wordStrage, sk_storyReserve, pd.getProgress());
                    event_progress();
                    return false;
                }
            }
            return false;
        } else if (phase == PHASE.NORMALEVENTTEACH) {
            // Works like TEACHWORD, except the kind is fixed by the event and a cancel plays the
            // normal-event cancel line instead.
            String s = isc.myTouchEvent(pte);
            if (s == null) {
                phase = PHASE.CANCELTEACH;
                setface(FACE.AKIRE);
                twc.regist(gd.getRtalk_cancelNormalEventTeach(), true);
                return false;
            } else {
                if (s.isEmpty()) {

                } else {
                    wordStrage = s;
                    WordClass pwc = pd.isAlreadyLearnedWord(wordStrage);
                    if (pwc != null) {
                        phase = PHASE.FAILNORMALEVENTTEACH;
                        setface(FACE.AKIRE);
                        twc.regist("その言葉は私が思い出したいものじゃないわね…\nそれは確か" + pwc.getSkind().getName() + "よね。", true);
                        return false;
                    }
                    if (gd.isNGword(wordStrage)) {
                        phase = PHASE.FAILNORMALEVENTTEACH;
                        setface(FACE.GAKKARI);
                        twc.regist("うーん…その言葉を思い出そうとすると\n頭の中に霧がかかったみたいになって\n何も思い出せなくなるわ…\n他の言葉でもいいかしら？", true);
                        return false;
                    }
                    // The kind comes from the event's first nword entry, so the player does not
                    // choose it.
                    pd.setWords(wordStrage, ENUM_SKIND.get(edlink.getNword().get(0)));
                    event_progress();
                    return false;
                }
            }
            return false;
        } else if (phase == PHASE.SKIND) {
            // -1 goes back to word entry; a value of 0 or more is an ENUM_SKIND ordinal; any other
            // value is ignored.
            int skindChoice = skc.myTouchEvent(pte);
            if (skindChoice == -1) {
                setInput_Teach();
                return false;
            }
            if (skindChoice >= 0) {
                phase = PHASE.LEARNED;
                pd.setWords(wordStrage, ENUM_SKIND.values()[skindChoice]);
                setface(FACE.AKIRE);
                twc.regist("「" + wordStrage + "」…\n" + gd.getRtalk_endteach_0(), true);
                // Learning a word costs 2 pieces, which is why update_bts darkens the learn button
                // below 2. drawPiece_set then starts the flying effect for the drop.
                pd.getPiece().minusVal(2, true);
                drawPiece_set();
            }
            return false;
        } else if (phase == PHASE.OPTION) {
            // True means the option screen closed, so control returns to the menu.
            if (opc.myTouchEvent(pte)) {
                phase = PHASE.MENU;
            }
        } else if (phase == PHASE.CHECKPLUSWORDS) {
            ChooseClass.CHCRET chcret = chc.myTouchEvent(pte);
            if (chcret == ChooseClass.CHCRET.YES) {
                chc.close();
                gd.pse(SOUNDS.BIGDECIDE);
                // Pays the extension cost and adds 10 to the word capacity. The menu slides out
                // and the buttons slide back in, with MAIN set only when that slide ends.
                pd.getPiece().minusVal(pd.getNeedPieceForExtend(), true);
                pd.getMaxWords().plusVal(10, true);
                drawPiece_set();
                phase = PHASE.WAIT;

                sheet_menu.clearEntityModifiers();
                sheet_menu.registerEntityModifier(new MoveXModifier(0.3f, 0, 480, getIML_vis_false(),
                        EaseSineOut.getInstance()));

                setSheet_bts(new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        phase = PHASE.MAIN;
                    }
                });
                return false;
            }
            if (chcret == ChooseClass.CHCRET.NO) {
                gd.pse(SOUNDS.CANCEL);
                chc.close();
                phase = PHASE.MENU;
            }
            return false;
        } else if (phase == PHASE.ENDCHECK) {
            // Yes finishes the game; No closes the dialog and returns to the menu.
            ChooseClass.CHCRET chcret = chc.myTouchEvent(pte);
            if (chcret == ChooseClass.CHCRET.YES) {
                gd.pse(SOUNDS.DECIDE);
                ma.GameFinish();
                return false;
            }
            if (chcret == ChooseClass.CHCRET.NO) {
                chc.close();
                gd.pse(SOUNDS.CANCEL);
                phase = PHASE.MENU;
            }
            return false;
        }

        // Buttons only record a press here and fire on release below; the event button is the one
        // exception and fires on touch-down through a hit check.
        if (pte.getAction() == TouchEvent.ACTION_DOWN) {
            if (phase == PHASE.MAIN) {
                bt_talk.checkTouch();
                bt_learn.checkTouch();
                bt_openMenu.checkTouch();
                bt_tweet.checkTouch();
                if (bt_event.isVisible()) {
                    if (Col.hitcheck(this, bt_event)) {
                        gd.pse(SOUNDS.BIGDECIDE);
                        event_storyStartUp();
                    }
                }
            } else if (phase == PHASE.CANCELTEACH) {
                // Clears the saved question and face and the talk flag, so a cancelled teach is
                // not resumed or re-asked.
                if (twc.isEnded()) {
                    twc.clear();
                    gd.pse(SOUNDS.TALK);
                    st_question = "";
                    keep_facenum = 0;
                    phase = PHASE.WAIT;
                    setSheet_bts(new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            phase = PHASE.MAIN;
                        }
                    });
                    drawUpadate_awakePoint();
                    pd.setOnTalking(false, true);
                }
            } else if (phase == PHASE.MAXFAILTEACH) {
                if (twc.isEnded()) {
                    twc.clear();
                    gd.pse(SOUNDS.TALK);
                    phase = PHASE.WAIT;
                    setSheet_bts(new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            phase = PHASE.MAIN;
                        }
                    });
                }
            } else if (phase == PHASE.FAILTEACH) {
                if (twc.isEnded()) {
                    twc.clear();
                    phase = PHASE.TEACHWORD;
                    isc.set(true);
                    gd.pse(SOUNDS.TALK);

                }
            } else if (phase == PHASE.LEARNED) {
                // LEARNED and THANK run in sequence: the first tap shows the thank-you line, and
                // the next returns the buttons and awards 3 awake points.
                if (twc.isEnded()) {
                    twc.clear();
                    phase = PHASE.THANK;
                    setface(FACE.GENKI);
                    twc.regist(gd.getRtalk_endteach_1(), true);
                    gd.pse(SOUNDS.TALK);
                }
            } else if (phase == PHASE.THANK) {
                if (twc.isEnded()) {
                    twc.clear();
                    phase = PHASE.WAIT;
                    setSheet_bts(new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            phase = PHASE.MAIN;
                        }
                    });
                    gd.pse(SOUNDS.TALK);
                    // Teaching gives 3 awake points; a finished normal event gives 2 in
                    // event_progress.
                    pd.plusAwakePoint(3, true);
                    drawUpadate_awakePoint();
                }
            } else if (phase == PHASE.TALKING) {
                // Each tap after the current line finishes reads the next script line.
                if (twc.isEnded()) {
                    gd.pse(SOUNDS.TALK);
                    event_progress();
                }
            } else if (phase == PHASE.FAILSTORYTEACH) {
                // Restores the saved question text and face, then reopens the story input.
                if (twc.isEnded()) {
                    twc.clear();
                    twc.regist(st_question, false);
                    setface(FACE.values()[keep_facenum]);
                    phase = PHASE.STORYTEACH;
                    setInput_StoryTeach();
                    gd.pse(SOUNDS.TALK);
                }
            } else if (phase == PHASE.FAILNORMALEVENTTEACH) {
                if (twc.isEnded()) {
                    twc.clear();
                    twc.regist(st_question, false);
                    setface(FACE.values()[keep_facenum]);
                    phase = PHASE.NORMALEVENTTEACH;
                    setInput_NormalEventTeach();
                    gd.pse(SOUNDS.TALK);
                }
            } else if (phase == PHASE.MENU) {
                // Records the press on every menu button; the matching release in the UP branch
                // picks the action.
                for (int i = 0; i < bt_menus.length; i++) {
                    bt_menus[i].checkTouch();
                }
            }
        } else if (pte.isActionUp() || pte.getAction() == TouchEvent.ACTION_CANCEL) {
            if (phase == PHASE.MAIN) {
                // Starting a talk costs 1 piece, matching update_bts darkening the talk button at
                // 0.
                if (bt_talk.checkRelease()) {
                    gd.pse(SOUNDS.MAINDECIDE);
                    pd.getPiece().minusVal(1, true);
                    drawPiece_set();
                    event_startUp();
                } else if (bt_learn.checkRelease()) {
                    gd.pse(SOUNDS.MAINDECIDE);
                    // Below capacity the word input opens. At capacity the buttons slide away and
                    // a refusal is shown: one line when the hard cap getMAXLEARNWORDS is reached,
                    // another when capacity can still be extended. MAXFAILTEACH brings the buttons
                    // back on the next tap.
                    int ln = pd.getLearnedWordNum();
                    if (ln < pd.getMaxWords().getVal()) {
                        setInput_Teach();
                    } else {
                        sheet_bts.clearEntityModifiers();
                        sheet_bts.registerEntityModifier(new MoveXModifier(0.4f, 0, -480, getIML_vis_false(),
                                EaseSineOut.getInstance()));

                        bt_tweet.clearEntityModifiers();
                        bt_tweet.registerEntityModifier(new MoveXModifier(0.4f, 400, 480, getIML_vis_false(),
                                EaseSineOut.getInstance()));
                        bt_event.setVisible(false);

                        phase = PHASE.MAXFAILTEACH;
                        setface(FACE.GAKKARI);
                        if (ln >= pd.getMAXLEARNWORDS()) {
                            twc.regist("だ、ダメだわ\nもうこれ以上物を思い出せそうにないわ…\n頭がパンクしそうよ！", true);
                        } else {
                            twc.regist("う、う～ん…\nもう頭の中がいっぱいで物を思い出せないわ…\nどうにかして頭をスッキリさせられないかしら？", true);
                        }

                    }
                } else if (bt_openMenu.checkRelease()) {
                    phase = PHASE.WAIT;
                    gd.pse(SOUNDS.DECIDE);
                    sheet_bts.clearEntityModifiers();
                    sheet_bts.registerEntityModifier(new MoveXModifier(0.4f, 0, -480, getIML_vis_false(),
                            EaseSineOut.getInstance()));

                    bt_tweet.clearEntityModifiers();
                    bt_tweet.registerEntityModifier(new MoveXModifier(0.4f, 400, 480, getIML_vis_false(),
                            EaseSineOut.getInstance()));
                    bt_event.setVisible(false);

                    // The menu starts off screen at x 480 and slides to 0 with back-out easing.
                    // MENU is set only in the end listener, so taps during the slide are ignored.
                    sheet_menu.setX(480);
                    sheet_menu.setVisible(true);
                    sheet_menu.clearEntityModifiers();
                    sheet_menu.registerEntityModifier(new MoveXModifier(0.3f, 480, 0, new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            phase = PHASE.MENU;
                        }
                    }, EaseBackOut.getInstance()));
                    // At the hard capacity cap the extension button is drawn dark.
                    if (pd.getMaxWords().getVal() >= pd.getMAXLEARNWORDS()) {
                        bt_menus[MENUBTS.PLUSWORDS.ordinal()].setBindColor_Dark();
                    }
                } else if (bt_tweet.checkRelease()) {
                    gd.pse(SOUNDS.DECIDE);
                    // Share text: learned count plus a phrase picked by progress band (below 3,
                    // 3–4, 5–7, 8 and up), then a fixed tag line. For example, progress 4 gets the
                    // second phrase.
                    String s = "レミリアは" + pd.getLearnedWordNum() + "の言葉を思い出しました。";
                    if (pd.getProgress() < 3) {
                        s = s + "\nまだ記憶ははっきりとしていないようです。";
                    } else if (pd.getProgress() < 5) {
                        s = s + "\n少しずつ記憶が戻ってきているようです。";
                    } else if (pd.getProgress() < 8) {
                        s = s + "\n段々と記憶が戻ってきているようです。";
                    } else {
                        s = s + "もうすぐ全ての記憶を取り戻しそうです。";
                    }
                    s = s + "\n-レミリアいじり追憶のピース　https://link.example/piece　#レミリアいじり追憶のピース";
                    sendTweet(s);
                }
            } else if (phase == PHASE.MENU) {
                // Scene changes set MOVE to block input, fade out over 0.5 s, and only then
                // release this scene and load the next.
                if (bt_menus[MENUBTS.PIECE.ordinal()].checkRelease()) {
                    phase = PHASE.MOVE;
                    setFadeOut(0.5f, new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            EndSceneRelease();
                            ma.CallLoadingScene(new PieceGetScene(ma), true);
                        }
                    });
                    gd.pse(SOUNDS.DECIDE);
                } else if (bt_menus[MENUBTS.WORDS.ordinal()].checkRelease()) {
                    phase = PHASE.MOVE;
                    setFadeOut(0.5f, new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            EndSceneRelease();
                            ma.CallLoadingScene(new WordsScene(ma), true);
                        }
                    });
                    gd.pse(SOUNDS.DECIDE);
                } else if (bt_menus[MENUBTS.PLUSWORDS.ordinal()].checkRelease()) {
                    phase = PHASE.CHECKPLUSWORDS;
                    // The prompt shows the current extension cost. Yes is darkened when the player
                    // has fewer pieces than that cost.
                    chc.set(new String[]{pd.getNeedPieceForExtend() + "ピースを消費して\nレミリアが思い出せる\n言葉の数を10増やします。\nよろしいですか？", "はい", "いいえ"}, new POS(-1, -1));
                    if (pd.getPiece().getVal() < pd.getNeedPieceForExtend()) {
                        chc.setDarkYes();
                    } else {
                        chc.setLightBts();
                    }
                } else if (bt_menus[MENUBTS.HOWTO.ordinal()].checkRelease()) {
                    phase = PHASE.MOVE;
                    setFadeOut(0.5f, new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            EndSceneRelease();
                            ma.CallLoadingScene(new HowToScene(ma), true);
                        }
                    });
                    gd.pse(SOUNDS.DECIDE);
                } else if (bt_menus[MENUBTS.OPTION.ordinal()].checkRelease()) {
                    phase = PHASE.OPTION;
                    opc.set();
                    gd.pse(SOUNDS.DECIDE);
                } else if (bt_menus[MENUBTS.TOHOGAME.ordinal()].checkRelease()) {
                    gd.pse(SOUNDS.DECIDE);
                    callURL("http://blog.example/series.html");
                } else if (bt_menus[MENUBTS.GAMEEND.ordinal()].checkRelease()) {
                    phase = PHASE.ENDCHECK;
                    // The same dialog is reused with the quit text; ENDCHECK reads the answer.
                    chc.set(new String[]{"ゲームを終了します。\nよろしいですか？\nデータは自動で\nセーブされています。", "はい", "いいえ"}, new POS(-1, -1));
                } else if (bt_menus[MENUBTS.CLOSE.ordinal()].checkRelease()) {
                    gd.pse(SOUNDS.CANCEL);
                    phase = PHASE.WAIT;
                    sheet_menu.clearEntityModifiers();
                    sheet_menu.registerEntityModifier(new MoveXModifier(0.3f, 0, 480, getIML_vis_false(),
                            EaseSineOut.getInstance()));

                    setSheet_bts(new IEntityModifier.IEntityModifierListener() {

                        @Override
                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                        }

                        @Override
                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                            phase = PHASE.MAIN;

                            drawUpadate_awakePoint();
                        }
                    });
                }
            }

            // Clears the inherited lastbt after every release or cancel, whatever the phase.
            lastbt = null;
        }
        return false;
    }

    /**
     * Slides the buttons away (0.4 s for the sheet, 0.3 s for the share button), hides the event
     * button, and opens free word input with the prompt line. It is also used to go back from kind
     * selection to word entry.
     */
    private void setInput_Teach() {
        phase = PHASE.WAIT;
        sheet_bts.clearEntityModifiers();
        sheet_bts.registerEntityModifier(new MoveXModifier(0.4f, 0, -480, getIML_vis_false(),
                EaseSineOut.getInstance()));

        bt_tweet.clearEntityModifiers();
        bt_tweet.registerEntityModifier(new MoveXModifier(0.3f, 400, 480, getIML_vis_false(),
                EaseSineOut.getInstance()));
        bt_event.setVisible(false);

        phase = PHASE.TEACHWORD;
        isc.set(true);
        setface(FACE.GENKI);
        twc.regist(gd.getRtalk_preteach(), false);
    }

    /**
     * Opens the input for a story question. It passes false to isc.set where the other two teach
     * modes pass true, and STORYTEACH ignores cancel.
     */
    private void setInput_StoryTeach() {
        phase = PHASE.STORYTEACH;
        isc.set(false);
    }

    /**
     * Reopens the normal-event word input in NORMALEVENTTEACH.
     */
    private void setInput_NormalEventTeach() {
        phase = PHASE.NORMALEVENTTEACH;
        isc.set(true);
    }

    /**
     * Splits the count into digit tiles and centers one, two or three of them on the plate. For
     * example, 234 gives hun 2, ten (234 − 200) / 10 = 3 and one 4; 47 hides the hundreds and
     * shows 4 and 7. It then pops the piece sprite from half size to full. If the count fell since
     * the last call, it queues one flying effect per piece spent. Call it after every change to
     * pd's piece count so prepiece stays in sync.
     */
    private void drawPiece_set() {
        int tpn = pd.getPiece().getVal();
        float cx = rect_pnum.getWidth() / 2;
        float cy = rect_pnum.getHeight() / 2;
        if (tpn >= 100) {
            int hun = tpn / 100;
            sp_pnum[0].setVisible(true);
            sp_pnum[0].setCurrentTileIndex(hun);
            sp_pnum[0].setPosition(cx - sp_pnum[0].getWidth() * 1.5f + 5, cy - sp_pnum[0].getHeight() / 2);
            int ten = (tpn - hun * 100) / 10;
            sp_pnum[1].setVisible(true);
            sp_pnum[1].setCurrentTileIndex(ten);
            sp_pnum[1].setPosition(cx - sp_pnum[1].getWidth() / 2, cy - sp_pnum[1].getHeight() / 2);
            // For counts up to 999 this is the ones digit; the % 10 keeps it in 0–9.
            int one = (tpn - hun * 100 - ten * 10) % 10;
            sp_pnum[2].setVisible(true);
            sp_pnum[2].setCurrentTileIndex(one);
            sp_pnum[2].setPosition(sp_pnum[2].getWidth() / 2 + cx - 5, cy - sp_pnum[2].getHeight() / 2);
        } else if (tpn >= 10) {
            sp_pnum[0].setVisible(false);
            int ten = tpn / 10;
            sp_pnum[1].setVisible(true);
            sp_pnum[1].setCurrentTileIndex(ten);
            sp_pnum[1].setPosition(cx - sp_pnum[1].getWidth() + 3, cy - sp_pnum[1].getHeight() / 2);
            int one = tpn % 10;
            sp_pnum[2].setVisible(true);
            sp_pnum[2].setCurrentTileIndex(one);
            sp_pnum[2].setPosition(cx - 3, cy - sp_pnum[2].getHeight() / 2);
        } else {
            sp_pnum[0].setVisible(false);
            sp_pnum[1].setVisible(false);
            sp_pnum[2].setVisible(true);
            sp_pnum[2].setCurrentTileIndex(tpn);
            sp_pnum[2].setPosition(cx - sp_pnum[2].getWidth() / 2, cy - sp_pnum[2].getHeight() / 2);
        }
        sp_piece.clearEntityModifiers();
        sp_piece.registerEntityModifier(new ScaleModifier(0.4f, 0.5f, 1f, EaseBackOut.getInstance()));

        // Only a drop starts effects. For example, 20 to 12 queues 8 sprites at the 5-frame
        // interval, while 10 to 8 queues 2 at 15 frames.
        if (prepiece > pd.getPiece().getVal()) {
            count_pieceeff = prepiece - pd.getPiece().getVal();
            if (count_pieceeff > 5) {
                interval_effpiece = 5;
            } else {
                interval_effpiece = 15;
            }
            // Starting at the interval makes onManagedUpdate spawn the first sprite on the very
            // next frame.
            time_pieceeff = interval_effpiece;
        }
        prepiece = pd.getPiece().getVal();
    }

    /**
     * Chooses and starts a normal talk event. A new one is picked at random unless pd says a talk
     * was interrupted, in which case the saved number and seed are reused. It then fills chwords
     * for the event's word slots, slides the buttons away, and 0.3 s later (matching the slide)
     * enters TALKING and shows the first line.
     */
    private void event_startUp() {
        phase = PHASE.WAIT;
        onStory = false;
        if (!pd.isOnTalking()) {
            // Keeps drawing until it gets a teach event while the player can still learn a word,
            // or a non-teach event different from the last one; teach events may repeat.
            while (true) {
                pEventNumber = ra.nextInt(gd.getTalks().size());
                if (gd.getTeachEventNums().contains(pEventNumber)) {
                    print("This is question:" + pEventNumber);
                    if (!pd.isCanLearnWord()) {
                        print("//cant learnEvent!!!");
                    } else {
                        break;
                    }
                } else {
                    if (preeventNum == pEventNumber) {
                        print("//same Event Number!!!");
                    } else {
                        break;
                    }
                }
            }
            // Event number and seed are saved at once so a restart mid-talk rebuilds the same
            // event and words.
            pd.setEventnum(pEventNumber, true);
            preeventNum = pEventNumber;
            pEventSeed = ra.nextInt(100);
            pd.setWseed(pEventSeed, true);
        } else {
            pEventNumber = pd.getEventnum();
            pEventSeed = pd.getWseed();
        }
        if (pEventNumber == -1) {
            pEventNumber = 0;
        }
        pd.setOnTalking(true, true);
        edlink = gd.getTalks().get(pEventNumber);
        chwords.clear();

        // Caches each needed kind's learned list once, so repeated slots of one kind share the
        // same list.
        HashMap<ENUM_SKIND, ArrayList<String>> learnedBySkind = new HashMap<ENUM_SKIND, ArrayList<String>>();
        for (int i = 0; i < edlink.getNword().size(); i++) {
            ENUM_SKIND est = ENUM_SKIND.get(edlink.getNword().get(i));
            if (!learnedBySkind.containsKey(est)) {
                learnedBySkind.put(est, pd.getWordsSkind(est));
            }
        }
        // Counts slots already filled per kind. The nth slot of a kind takes position n of the
        // shuffled order, so slots of one kind get different words.
        int[] chSkind = new int[ENUM_SKIND.values().length];
        for (int i = 0; i < chSkind.length; i++) {
            chSkind[i] = 0;
        }
        // Word order is shuffled with the saved event seed so a resumed talk picks the same words
        for (int i = 0; i < edlink.getNword().size(); i++) {
            ENUM_SKIND est = ENUM_SKIND.get(edlink.getNword().get(i));
            ArrayList<String> learnedWords = learnedBySkind.get(est);
            // Once every learned word of this kind has been used, the slot comes from the default
            // list. For example, an event with two FOOD slots and one learned FOOD word fills the
            // second from defaults.
            if (chSkind[est.ordinal()] >= learnedWords.size()) {
                // Reseeding before each shuffle gives the same permutation for the same list
                // length, so successive slots of a kind read successive positions of one fixed
                // order.
                wrand.setSeed(pEventSeed);
                int[] rk = new int[est.getDefaultWords().size()];
                for (int k = 0; k < rk.length; k++) {
                    rk[k] = k;
                }
                for (int k = 0; k < rk.length * 10; k++) {
                    int a = wrand.nextInt(rk.length);
                    int b = wrand.nextInt(rk.length);
                    int tmp = rk[a];
                    rk[a] = rk[b];
                    rk[b] = tmp;
                }
                chwords.add(est.getDefaultWords().get(rk[chSkind[est.ordinal()]]));
            } else {
                wrand.setSeed(pEventSeed);
                // With fewer than 3 learned words of this skind, one draw in three (wrand.nextInt(3)
                // == 0) takes a default word instead of a learned one.
                if (learnedWords.size() < 3 && wrand.nextInt(3) == 0) {
                    int[] rk = new int[est.getDefaultWords().size()];
                    for (int k = 0; k < rk.length; k++) {
                        rk[k] = k;
                    }
                    for (int k = 0; k < rk.length * 10; k++) {
                        int a = wrand.nextInt(rk.length);
                        int b = wrand.nextInt(rk.length);
                        int tmp = rk[a];
                        rk[a] = rk[b];
                        rk[b] = tmp;
                    }
                    chwords.add(est.getDefaultWords().get(rk[chSkind[est.ordinal()]]));
                } else {
                    int[] rk = new int[learnedWords.size()];
                    for (int k = 0; k < rk.length; k++) {
                        rk[k] = k;
                    }
                    for (int k = 0; k < rk.length * 10; k++) {
                        int a = wrand.nextInt(rk.length);
                        int b = wrand.nextInt(rk.length);
                        int tmp = rk[a];
                        rk[a] = rk[b];
                        rk[b] = tmp;
                    }
                    chwords.add(learnedWords.get(rk[chSkind[est.ordinal()]]));
                }
            }
            chSkind[est.ordinal()]++;
        }

        // Buttons slide out for 0.3 s; the timer below waits the same 0.3 s before the first line
        // appears.
        sheet_bts.clearEntityModifiers();
        sheet_bts.registerEntityModifier(new MoveXModifier(0.3f, 0, -480, getIML_vis_false(),
                EaseSineOut.getInstance()));

        bt_tweet.clearEntityModifiers();
        bt_tweet.registerEntityModifier(new MoveXModifier(0.3f, 400, 480, getIML_vis_false(),
                EaseSineOut.getInstance()));
        bt_event.setVisible(false);

        registerUpdateHandler(new TimerHandler(0.3f, false, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                phase = PHASE.TALKING;
                evprogress = -1;
                event_progress();
            }
        }));
    }

    /**
     * Starts the story event for the current progress, reading the requested word kind from its
     * first nword entry. The event button pops to 1.2× while fading out, then is hidden and reset
     * to scale and alpha 1 so it can reappear later. It does not set the saved talk flag, so story
     * events are not resumed through the isOnTalking path.
     */
    private void event_storyStartUp() {
        phase = PHASE.WAIT;
        onStory = true;
        edlink = gd.getStoryTalks().get(pd.getProgress());
        sk_storyReserve = ENUM_SKIND.get(edlink.getNword().get(0));
        bt_event.clearEntityModifiers();
        bt_event.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.3f, 1, 1.2f), new AlphaModifier(0.3f, 1, 0, new IEntityModifier.IEntityModifierListener() {

            @Override
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                pItem.setVisible(false);
                pItem.setScale(1);
                pItem.setAlpha(1);
            }
        })));


        sheet_bts.clearEntityModifiers();
        sheet_bts.registerEntityModifier(new MoveXModifier(0.4f, 0, -480, getIML_vis_false(),
                EaseSineOut.getInstance()));

        bt_tweet.clearEntityModifiers();
        bt_tweet.registerEntityModifier(new MoveXModifier(0.4f, 400, 480, getIML_vis_false(),
                EaseSineOut.getInstance()));
        registerUpdateHandler(new TimerHandler(0.3f, false, new ITimerCallback() {

            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                phase = PHASE.TALKING;
                evprogress = -1;
                event_progress();
            }
        }));
    }

    /**
     * Reads script lines until one is shown or a marker ends the step. "&end" finishes the event,
     * "&storyTeach" and "&neTeach" open word input, and a line containing "%" only changes the
     * face, so the loop goes on. Any other line has its placeholders filled and is shown.
     */
    private void event_progress() {
        phase = PHASE.TALKING;
        String s;
        while (true) {
            evprogress++;
            s = edlink.getTalk().get(evprogress);
            // The end listener sets MAIN only after the tutorial has ended with progress below 10,
            // or after the game is cleared with progress 10 or more. Otherwise the TUTORIAL or
            // MOVE phase set below stays in force.
            if (s.equals("&end")) {
                phase = PHASE.WAIT;
                twc.clear();
                evprogress = -1;
                st_question = "";
                keep_facenum = 0;
                setSheet_bts(new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        if (pd.isTutorialEnded() && pd.getProgress() < 10) {
                            phase = PHASE.MAIN;
                        } else if (pd.isGameCleared() && pd.getProgress() >= 10) {
                            phase = PHASE.MAIN;
                        }
                    }
                });
                // A story end raises progress and resets awake points to 0. The gauge redraw then
                // plays the level-up effect once progress exceeds 1; for example 3 to 4 does,
                // while the first story (0 to 1) just empties the gauge.
                if (onStory) {
                    if (pd.getProgress() == 0) {
                        text_ap.setVisible(true);
                        sp_sl_apgage.setVisible(true);
                        ce_apgage.setVisible(true);
                        sp_piece.setVisible(true);
                        rect_pnum.setVisible(true);
                    }
                    pd.plusProgress(true);
                    pd.setAwakePoint(0, true);
                    drawUpadate_awakePoint();
                    // After the first story the tutorial starts and pieces are reset to the
                    // default amount.
                    if (!pd.isTutorialEnded()) {
                        phase = PHASE.TUTORIAL;
                        ttc.set();
                        pd.getPiece().setVal(pd.getDefaultPiece(), true);
                        drawPiece_set();
                    }
                    // Progress 10 ends the main game: the buttons stay hidden and a 1.5 s fade
                    // leads to the ending scene.
                    if (pd.getProgress() >= 10) {
                        sheet_bts.clearEntityModifiers();

                        bt_tweet.setVisible(false);

                        phase = PHASE.MOVE;
                        setFadeOut(1.5f, new IEntityModifier.IEntityModifierListener() {

                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                EndSceneRelease();
                                ma.CallLoadingScene(new EndingScene(ma), false);
                            }
                        });
                    }
                } else {
                    // Normal events give 2 awake points and clear the saved talk flag, so they are
                    // not resumed.
                    pd.plusAwakePoint(2, true);
                    drawUpadate_awakePoint();
                    print("AP:" + pd.getAwakePoint());
                    pd.setOnTalking(false, true);
                }
                return;
            } else if (s.equals("&storyTeach")) {
                // Calls twc.detTouch before the word input opens.
                twc.detTouch();
                setInput_StoryTeach();
                return;
            } else if (s.equals("&neTeach")) {
                twc.detTouch();
                setInput_NormalEventTeach();
                return;
            }
            // A line containing "%" only switches the face
            if (s.contains("%")) {
                s = s.replace("%", "");
                // The rest of the line after removing "%" must match a FACE name; FACE.get falls
                // back to NORMAL for unknown names.
                setface(FACE.get(s));
            } else {
                break;
            }
        }
        // "@0" to "@9" take the chosen words; the bound also stops at chwords' size so extra
        // placeholders stay as written.
        for (int i = 0; i < 10 && i < chwords.size(); i++) {
            s = s.replace("@" + i, chwords.get(i));
        }
        // "@e" followed by an index takes the saved story word with that index; "@w" takes the
        // word being taught.
        for (int i = 0; i < pd.getStoryWord().length; i++) {
            s = s.replace("@e" + i, pd.getStoryWord()[i].getName());
        }
        if (s.contains("@w")) {
            s = s.replace("@w", wordStrage);
        }
        twc.regist(s, true);
        // Saved after substitution so a fail branch can show exactly the same question again.
        st_question = s;
        keep_facenum = sp_remilia.getCurrentTileIndex();
    }

    /**
     * The FACE ordinal is the sprite's tile index, so the enum order must match the tile order in
     * sp_remilia.
     */
    private void setface(FACE face) {
        sp_remilia.setCurrentTileIndex(face.ordinal());
    }

    /**
     * getName returns the label script lines use after "%". get searches by that label, logs
     * unknown labels and falls back to NORMAL.
     */
    private enum FACE {
        NORMAL {
            @Override
            public String getName() {
                return "通常";
            }
        }, SMILE {
            @Override
            public String getName() {
                return "笑顔";
            }
        }, AKIRE {
            @Override
            public String getName() {
                return "呆れ";
            }
        }, IKARI {
            @Override
            public String getName() {
                return "怒り";
            }
        }, TERE {
            @Override
            public String getName() {
                return "照れ";
            }
        }, JITOME {
            @Override
            public String getName() {
                return "ジト目";
            }
        }, KATARI {
            @Override
            public String getName() {
                return "語り";
            }
        }, GAKKARI {
            @Override
            public String getName() {
                return "がっかり";
            }
        }, GENKI {
            @Override
            public String getName() {
                return "元気";
            }
        };

        public abstract String getName();

        public static FACE get(String s) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].getName().equals(s)) {
                    return values()[i];
                }
            }
            Print.print("FACE get Error:" + s);
            return NORMAL;
        }
    }


    /**
     * Recolors only: talk needs at least 1 piece and learn at least 2, matching the costs taken in
     * onSceneTouchEvent.
     */
    private void update_bts() {
        if (pd.getPiece().getVal() > 0) {
            bt_talk.setBindColor_Reset();
        } else {
            bt_talk.setBindColor_Dark();
        }
        if (pd.getPiece().getVal() >= 2) {
            bt_learn.setBindColor_Reset();
        } else {
            bt_learn.setBindColor_Dark();
        }
    }

    /**
     * Refreshes button colors first, since pieces may have changed, then slides the sheet from
     * −480 to 0 in 0.3 s and the share button from 480 to 400. The caller's listener runs when the
     * sheet arrives, and every caller uses it to set the next phase.
     */
    private void setSheet_bts(IEntityModifier.IEntityModifierListener iml) {
        update_bts();
        sheet_bts.setVisible(true);
        sheet_bts.clearEntityModifiers();
        sheet_bts.registerEntityModifier(new MoveXModifier(0.3f, -480, 0, iml, EaseSineOut.getInstance()));

        bt_tweet.setVisible(true);
        bt_tweet.clearEntityModifiers();
        bt_tweet.registerEntityModifier(new MoveXModifier(0.3f, 480, 400, EaseSineOut.getInstance()));

    }

    /**
     * Redraws the awake gauge in one of four cases. At progress 10 or more the gauge is hidden and
     * shows MAX. A rise animates a spark and then grows the fill. A drop to 0 after progress 1
     * plays the level-up effect. Anything else sets the fill directly. A full gauge shows the
     * event button and the fast pulse, but in the rising case the button appears only if the phase
     * is still MAIN when the fill animation ends.
     */
    private void drawUpadate_awakePoint() {
        if (pd.getProgress() >= 10) {
            ce_apgage.setVisible(false);
            text_ap.setText("Arousal Lv.MAX");
        } else {
            // A rising value sends a magenta spark from the center (y 280) up to the gauge over
            // 0.4 s. When its rotation ends, the fill scales from the old share to the new one,
            // capped at 1. For example, with a maximum of 10, going from 4 to 6 animates 0.4 to
            // 0.6.
            if (preap < pd.getAwakePoint()) {
                Sprite sp = getSprite(TXS.sp_effpiece.getName());
                float sx = 240 - sp.getWidth() / 2;
                float sy = 280;
                sp.setPosition(sx, sy);
                int rota = ra.nextInt(360);
                sp.setRotation(rota);
                sp.setColor(1f, 0f, 1f);
                sp.setZIndex(50);
                attachChild(sp);
                sortChildren();
                float time = 0.4f;
                float prescale_t = ((float) preap / (float) pd.getMaxAwakePoint());
                if (prescale_t >= 1) prescale_t = 1;
                // Copied into final locals so the anonymous listener below can read them.
                final float prescale = prescale_t;
                float endscale_t = ((float) pd.getAwakePoint() / (float) pd.getMaxAwakePoint());
                if (endscale_t >= 1) endscale_t = 1;
                final float endscale = endscale_t;
                sp.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(time, sy, 20, EaseSineOut.getInstance()), new AlphaModifier(time, 1, 0, getIML_delete()),
                        new RotationModifier(time, rota, rota + 180, new IEntityModifier.IEntityModifierListener() {

                            @Override
                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                ce_apgage.clearEntityModifiers();
                                ce_apgage.registerEntityModifier(new ScaleModifier(0.3f, prescale, endscale, 1, 1, new IEntityModifier.IEntityModifierListener() {

                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        if (pd.getAwakePoint() >= pd.getMaxAwakePoint()) {
                                            if (phase == PHASE.MAIN) {
                                                bt_event.setVisible(true);
                                                bt_event.clearEntityModifiers();
                                                float bex = 240 - bt_event.getWidth() / 2;
                                                float bey = 430;
                                                bt_event.registerEntityModifier(new LoopEntityModifier(new JumpModifier(0.5f, bex, bex, bey, bey, 10)));
                                            }
                                            rect_apwhite.setVisible(true);
                                            rect_apwhite.clearEntityModifiers();
                                            rect_apwhite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.4f, 0.8f, 0, EaseSineInOut.getInstance()), new AlphaModifier(0.4f, 0, 0.8f, EaseSineInOut.getInstance()))));
                                        }
                                    }
                                }, EaseSineOut.getInstance()));
                            }
                        })));
                // preap is updated now, before the animation runs, so a call during the spark
                // compares against the new value.
                preap = pd.getAwakePoint();
            } else if (preap > pd.getAwakePoint() && pd.getAwakePoint() == 0 && pd.getProgress() > 1) {
                ce_apgage.clearEntityModifiers();
                ce_apgage.registerEntityModifier(new ScaleModifier(0.5f, 1, 0, 1, 1, new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                    }
                }));
                rect_apwhite.setVisible(false);
                rect_apwhite.clearEntityModifiers();
                rect_apwhite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(1.5f, 0.3f, 0f, EaseSineInOut.getInstance()), new AlphaModifier(1.5f, 0f, 0.3f, EaseSineInOut.getInstance()))));
                preap = pd.getAwakePoint();

                sp_levelup.setVisible(true);
                sp_levelup.setAlpha(0);
                sp_levelup.clearEntityModifiers();
                sp_levelup.setScale(1);
                sp_levelup.registerEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.2f, 0, 1), new AlphaModifier(0.2f, 1, 0), new AlphaModifier(0.2f, 0, 1), new AlphaModifier(0.2f, 1, 0), new AlphaModifier(0.2f, 0, 1), new AlphaModifier(0.2f, 1, 0), new AlphaModifier(0.2f, 0, 1), new ScaleModifier(0.1f, 1, 3, 1, 0, getIML_vis_false())));

            } else {
                // Direct set with no animation: the fill share is capped at 1, and a full gauge
                // shows the event button whatever the phase.
                float cscale = ((float) pd.getAwakePoint() / (float) pd.getMaxAwakePoint());
                if (cscale >= 1) cscale = 1;
                ce_apgage.setScaleX(cscale);
                preap = pd.getAwakePoint();
                rect_apwhite.setVisible(false);
                if (pd.getAwakePoint() >= pd.getMaxAwakePoint()) {
                    bt_event.setVisible(true);
                    bt_event.clearEntityModifiers();
                    float bex = 240 - bt_event.getWidth() / 2;
                    float bey = 430;
                    bt_event.registerEntityModifier(new LoopEntityModifier(new JumpModifier(0.5f, bex, bex, bey, bey, 10)));

                    rect_apwhite.setVisible(true);
                    rect_apwhite.clearEntityModifiers();
                    rect_apwhite.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.4f, 0.8f, 0, EaseSineInOut.getInstance()), new AlphaModifier(0.4f, 0, 0.8f, EaseSineInOut.getInstance()))));
                }
            }
            // The level label is refreshed in every case except MAX.
            text_ap.setText("Arousal Lv." + pd.getProgress());
        }
    }
}
