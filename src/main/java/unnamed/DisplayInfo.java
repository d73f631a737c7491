/*
 * Answers screen-size, font, text and music queries from one shared object. getInstance creates it
 * on first use, and getAudio returns that same object. Width and height come from the canvas once
 * CanvasHolder holds one, and from the sizes stored in KeyState before that. play and stop manage
 * a single MMAPI player, and the enabled flag gates only the start of a new track.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The screen, the font, the game's texts and settings, and its music (MMAPI).
 */
public final class DisplayInfo {

    /**
     * Created by the first getInstance call and never replaced, so the music switch and the player
     * are shared by every caller.
     */
    private static DisplayInfo instance;

    /**
     * Read only by play when it starts a track; setEnabled(false) alone leaves a player that is
     * already running untouched.
     */
    private boolean enabled = true;

    /**
     * At most one player lives at a time, because play closes the previous one before it creates
     * the next.
     */
    private Player player;

    public static DisplayInfo getInstance() {
        if (instance == null) {
            instance = new DisplayInfo();
        }
        return instance;
    }

    /** The music of the game. */
    public static DisplayInfo getAudio() {
        return getInstance();
    }

    public final int getWidth() {
        // Before a canvas exists the size comes from KeyState, which is 240x320 unless
        // GameContext.setScreenInfo stored other values.
        return CanvasHolder.canvas == null ? KeyState.displayWidth : CanvasHolder.canvas.getWidth();
    }

    public final int getHeight() {
        return CanvasHolder.canvas == null ? KeyState.displayHeight : CanvasHolder.canvas.getHeight();
    }

    public final int getCenterX() {
        // The shift halves the width and rounds down, so a width of 241 gives 120.
        return getWidth() >> 1;
    }

    public final int getCenterY() {
        return getHeight() >> 1;
    }

    public final Font getFont() {
        return Painter.defaultFont;
    }

    public final String getHelpText() {
        return "玩法：左右键移动小人，确定键或5键拿起一列最上面的宝石和它下面相连的同色宝石，再按一次放到另一列。"
                + "同色宝石四个以上相连就会消除，连续消除得分更高。灰色石头会被旁边的消除打碎，"
                + "带横线的宝石消除一行，带竖线的消除一列，带十字的把一列换成同一种颜色。"
                + "新的一行会不断从底部升起，宝石堆到顶部游戏就结束。"
                + "闯关模式达到目标分数即可过关；挑战模式不断升级，看你能坚持多久。"
                + "计分：四颗一组得4分乘以关卡倍数和连击数，每多一颗再加双倍。\n"
                + "按键：左右键或4、6键移动，确定键或5键拿起和放下，左软键暂停，右软键返回，"
                + "2、8键或上下键翻页。结算画面按5键提交成绩到排行榜。";
    }

    public final String getAboutText() {
        return "宝石魔法阵\n版本 1.0\n一款宝石消除益智游戏。";
    }

    /** The RMS store of the game's progress. */
    public final String getStoreName() {
        return "baodata";
    }

    /** Slots 5 and 6 hold the screen width and height handed to the community. */
    public final int[] getSettings() {
        // A new seven-slot array is built on each call, with slots 0 to 4 left at zero.
        return new int[] { 0, 0, 0, 0, 0, getWidth(), getHeight() };
    }

    public final boolean needsLogo() {
        return true;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Plays a MIDI resource while the music is enabled; loops -1 repeats it for ever. */
    public final void play(String path, int loops) {
        // Stopping first makes a new track replace the old one instead of overlapping it, and a
        // call made while disabled still silences the old track.
        stop();
        if (!enabled) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream(path);
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.setLoopCount(loops);
            player.start();
        } catch (Exception e) {
            // Any failure in loading or starting the track leaves player null, so the game goes on
            // silently and stop has nothing to close.
            UiHelper.log("no music: " + e);
            player = null;
        }
    }

    public final void stop() {
        if (player != null) {
            player.close();
            player = null;
        }
    }
}
