/*
 * Runs a step-by-step tutorial overlay on the scene's HUD. The constructor queues the hole
 * texture, prepare() builds the hidden dimming layers, hole sprite and text label, and set()
 * starts the first page. Each accepted touch in myTouchEvent then advances one page, spotlighting
 * a screen point through setHoleBlack. The expected order is constructor, then prepare, then set,
 * with update called every frame so the touch cooldown can run out.
 */
package isy.remilia.memory.mld;

import miroTo.BaseScene;
import miroTo.FONTS;
import miroTo.POS;
import miroTo.SOUNDS;
import miroTo.TextureCode;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class TutorialClass {
	
	private BaseScene bs;
	public TutorialClass(BaseScene pbs){
		super();
		bs		= pbs;
		// prepare() later fetches this sprite by the same "sp_hole" key, so the texture must be
		// queued here first.
		bs.arTR.add(new TextureCode("sp_hole"	, "common/sp_hole"));
	}
	
	private Rectangle rect_all;
	private Rectangle[] rect_sides	= new Rectangle[4];
	private Sprite sp_hole;
	private Text text_info;
	
	public void prepare(){
		phase	= PHASE.WAIT;
		// The full-screen dimming layer (480x800 at alpha 0.7) is shown on the intro and closing
		// pages, where no spotlight is used.
		rect_all	= bs.getRectangle(480,800);
		rect_all.setColor(0,0,0,alpha);
		rect_all.setVisible(false);
		rect_all.setZIndex(100);
		bs.myhud.attachChild(rect_all);
		
		
		// These four strips, sized by setHoleBlack, surround the hole sprite so the dimming covers
		// everything except the spotlight.
		for(int i=0;i<rect_sides.length;i++){
			rect_sides[i]	= bs.getRectangle(480,800);
			rect_sides[i].setColor(0,0,0,alpha);
			rect_sides[i].setVisible(false);
			rect_sides[i].setZIndex(100);
			bs.myhud.attachChild(rect_sides[i]);
		}
		
		sp_hole = bs.getSprite("sp_hole");
		sp_hole.setAlpha(alpha);
		sp_hole.setZIndex(100);
		sp_hole.setVisible(false);
		bs.myhud.attachChild(sp_hole);
		
		text_info	= bs.getTEXT_C(bs.gd.getFont(FONTS.FONT_K20), 300);
		text_info.setColor(1, 1, 1);
		// This is one above the overlays' z of 100, so the text draws over the dimming.
		text_info.setZIndex(101);
		bs.myhud.attachChild(text_info);
		
		// Starting at 0 means touches are ignored until update has run 20 times.
		count_interval	= 0;
	}
	
	private enum PHASE{
		WAIT,
		MAIN
	}
	
	private PHASE phase;
	private final float alpha	= 0.7f;
	public void set(){
		phase			= PHASE.MAIN;
		progress		= 0;
		
		rect_all.setVisible(true);
		text_info.setText("ゲームの簡易チュートリアルです。\n"
		+ "割とすぐ終わるので一応見てってください。"
		+ "\n\n"
		+ "タッチで先に進みます");
		// This centres the label at (240, 400), the middle of the 480x800 screen; the same formula
		// is reused after every text change.
		text_info.setPosition(240f - text_info.getWidth()/2f, 400f - text_info.getHeight()/2f);
	}
	
	public void close(){
		rect_all.setVisible(false);
		text_info.setVisible(false);
		for(Rectangle re : rect_sides){
			re.setVisible(false);
		}
		phase	= PHASE.WAIT;
	}
	public void update(){
		// The counter stops at 20, the value myTouchEvent waits for.
		if(count_interval<20) count_interval++;
	}
	
	private int count_interval,progress;
	/**@return true 終わり*/
	public boolean myTouchEvent(TouchEvent pte){
		boolean out		= false;
		// Only a press after the 20-update cooldown counts; moves and releases never advance the
		// tutorial.
		if(count_interval>=20){
			if(pte.getAction()==TouchEvent.ACTION_DOWN){
				bs.gd.pse(SOUNDS.TALK);
				// On the last page the overlay closes and true is returned; otherwise the cooldown
				// restarts so one quick double tap cannot skip a page.
				if(setProgress()){
					close();
					out	= true;
				}
				else count_interval	= 0;
			}
		}
		return out;
	}
	
	/**@return true 終わり*/
	private boolean setProgress(){
		boolean out	= false;
		
		progress++;
		if(progress == 1){
			// The full layer is hidden because the four strips from setHoleBlack take over the
			// dimming.
			rect_all.setVisible(false);
			
			setHoleBlack(new POS(65,100));
			
			text_info.setText("「会話する」ボタン\n\n"
				+"ピースを1つ消費して\nレミリアに出来事を思い出させ\n"
				+ "それについての会話をします。\n"
				+ "レミリア側から何か\n思い出させてほしいものを\n要求してくることもあります。" );
			text_info.setPosition(240f - text_info.getWidth()/2f, 400f - text_info.getHeight()/2f);
		}
		else if(progress == 2){
			setHoleBlack(new POS(185,100));
			
			text_info.setText("「言葉の想起」ボタン\n\n"
				+ "ピースを2つ消費して\nレミリアに言葉を思い出させます。\n"
				+ "とはいうもののレミリアの記憶は錯乱しているため\n"
				+ "本来レミリアが知らない言葉でも\n"
				+ "レミリアは思い出したと捉えてしまうでしょう。\n"
				+ "まぁ、何を思い出させるか（教えるか）辺りは\n"
				+ "プレイヤーの良心にお任せします。\n"
				+ "思い出させた言葉は\n"
				+ "会話の節々に登場するようになります。");
			text_info.setPosition(240f - text_info.getWidth()/2f, 400f - text_info.getHeight()/2f);
		}else if(progress == 3){
			setHoleBlack(new POS(305,100));
			text_info.setText("「メニュー」ボタン\n\n"
				+ "メニューを開きます。\n"
				+ "ミニゲームをプレイしてピースを集めたり\n"
				+ "その他いろいろなことができます。\n"
				+ "レミリアが思い出せる言葉の数には\n限界がありますが、ピースを消費して\n"
				+ "最大数を増加させることもできます。" );
			text_info.setPosition(240f - text_info.getWidth()/2f, 400f - text_info.getHeight()/2f);
		}else if(progress == 4){
			setHoleBlack(new POS(430,190));
			text_info.setText("「つぶやく」ボタン\n\n"
				+ "つぶやくボタンを使うと\n"
				+ "現在の状況をSNS等にシェアすることができます。\n"
				+ "面白いスクショなどが撮れたら\n"
				+ "それと一緒にでもご利用ください。" );
			text_info.setPosition(240f - text_info.getWidth()/2f, 400f - text_info.getHeight()/2f);
		}
		else if(progress == 5){
			setHoleBlack(new POS(420,70));
			text_info.setText("\n現在持っているピースです。\n"
				+ "ミニゲーム等で入手することができ\n"
				+ "会話をしたり言葉を思い出させると\n"
				+ "少しずつ消費します。" );
			text_info.setPosition(240f - text_info.getWidth()/2f, 400f - text_info.getHeight()/2f);
		}
		else if(progress == 6){
			setHoleBlack(new POS(40,30));
			text_info.setText("レミリアと会話をしたり言葉を思い出させていくと\n"
					+"レミリアの記憶が徐々に覚醒していきます。\n"
					+"画面上部のゲージが最大になると\n"
					+"レミリアが重要なことを思い出す\n"
					+"イベントが発生します。\n"
					+"ちゃんと思い出させてあげてください。\n\n"
					+"会話より言葉を思い出させた方が\n"
					+"ちょっとだけ多くゲージが増加します。");
			text_info.setPosition(240f - text_info.getWidth()/2f, 400f - text_info.getHeight()/2f);
		}
		else if(progress == 7){
			// The full layer comes back and the spotlight is removed, so the closing text sits on
			// a uniform dim screen.
			rect_all.setVisible(true);
			sp_hole.setVisible(false);
			for(Rectangle re : rect_sides) re.setVisible(false);
			text_info.setText("簡易チュートリアルは以上です。\n"
			+ "詳しい内容はメニューの\n「ゲーム解説」から閲覧できます。\n"
			+ "\nそれでは、お楽しみください。");
			text_info.setPosition(240f - text_info.getWidth()/2f, 400f - text_info.getHeight()/2f);
		}
		else if(progress >= 8){
			out		= true;
		}
		return out;
	}
	
	/**
	 * The hole is centred on p and the strips are tiled around it. For a 100x100 hole at (65,100),
	 * the sprite goes to (15,50); the top strip is 50 high, the bottom starts at 150 and is 650
	 * high, the left is 15 wide, and the right starts at 115 and is 365 wide.
	 */
	private void setHoleBlack(POS p){
		sp_hole.setPosition(p.x - sp_hole.getWidth()/2f , p.y - sp_hole.getHeight()/2f);
		sp_hole.setVisible(true);
		
		// The top and bottom strips only get new heights and keep the full 480 width they were
		// given in prepare.
		rect_sides[0].setPosition(0, 0);
		rect_sides[0].setHeight(sp_hole.getY());
		rect_sides[0].setVisible(true);
		rect_sides[1].setPosition(0, sp_hole.getY() + sp_hole.getHeight());
		rect_sides[1].setHeight(800 - (sp_hole.getY() + sp_hole.getHeight()));
		rect_sides[1].setVisible(true);
		rect_sides[2].setPosition(0, sp_hole.getY());
		rect_sides[2].setWidth(sp_hole.getX());
		rect_sides[2].setHeight(sp_hole.getHeight());
		rect_sides[2].setVisible(true);
		rect_sides[3].setPosition(sp_hole.getX() + sp_hole.getWidth(), sp_hole.getY());
		rect_sides[3].setWidth(480 - (sp_hole.getX() + sp_hole.getWidth()));
		rect_sides[3].setHeight(sp_hole.getHeight());
		rect_sides[3].setVisible(true);
	}
}
