package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.valroto.bao.SpriteDrawer;

/**
 * Base of the game's canvas screen and of every community screen. The game side keeps the state,
 * the soft key sprites, the pause flag, the dialogs, the logo and the score submission; the
 * community side keeps a title, tabs, items and containers, and soft keys that open the menu
 * (left) and go back (right).
 */
public class BaseScreen {

    /**
     * Must stay above screenWidth and screenHeight, whose initialisers read it in declaration
     * order.
     */
    public DisplayInfo display = DisplayInfo.getInstance();

    public int screenX;

    public int screenY;

    public int screenWidth = display.getWidth();

    public int screenHeight = display.getHeight();

    public byte state;

    /** Text page of the game; it exists from the start. */
    protected MenuPanel textPanel = new MenuPanel();

    protected Navigator dialogListener;

    public String title;

    public int tabIndex;

    public String[] softKeys;

    public Font font = UiHelper.defaultFont;

    public int areaX;

    /**
     * The content area sits between a 25-pixel title band and a 25-pixel soft key band, hence
     * height minus 50.
     */
    public int areaY = 25;

    public int areaWidth = screenWidth;

    public int areaHeight = screenHeight - 50;

    /** Containers drawn and updated by the screen, and single items drawn on it. */
    public Vector containers = new Vector();

    public Vector items = new Vector();

    private byte layoutKind;

    private SpriteDrawer drawer;

    private boolean pauseShown;

    private boolean running;

    /**
     * -1 no dialog, 0 confirm, 1 message; other values come from showDialog.
     */
    private int dialogType = -1;

    private String dialogTitle;

    private String dialogText;

    private int promptKey;

    private long logoStart;

    /**
     * -1 idle, 2 sending, 0 sent, 1 failed; the sending thread writes the result.
     */
    private byte submitState = -1;

    // ----- game side -----

    public void setState(byte state) {
        this.state = state;
    }

    public void onKeyPressed(int keyCode) {
    }

    public boolean onFireKey(int keyCode) {
        return false;
    }

    /** Key bits of one key: an open confirm or message dialog takes them first. */
    final void keyPressed(int keyCode) {
        // An open confirm or message takes every key; none reaches the screen until it closes.
        if (dialogType == 0 || dialogType == 1) {
            if (Painter.hasKey(keyCode, 32768)) {
                // Read before closeDialog clears it and run afterwards, so the listener may open a
                // new dialog.
                Navigator listener = dialogListener;
                closeDialog();
                if (listener != null) {
                    listener.run();
                }
            } else if (Painter.hasKey(keyCode, 65536) && dialogType == 0) {
                closeDialog();
            }
            return;
        }
        // onFireKey returning true keeps the key from onKeyPressed.
        if (!onFireKey(keyCode)) {
            onKeyPressed(keyCode);
        }
    }

    public final void setDrawer(SpriteDrawer drawer) {
        this.drawer = drawer;
    }

    /** Draws the left and right soft key frames of /bu.png; frame -1 draws nothing. */
    public final void drawSoftKeys(Graphics g, byte left, byte right) {
        if (drawer != null) {
            // Frames centred 24 pixels in from each side and 12 above the bottom.
            SpriteDrawer.drawFrame(g, left, 24, screenHeight - 12);
            SpriteDrawer.drawFrame(g, right, screenWidth - 24, screenHeight - 12);
        }
    }

    public final boolean isPauseShown() {
        return pauseShown;
    }

    public final void setPauseShown(boolean shown) {
        pauseShown = shown;
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public void setMusic(boolean on) {
    }

    /** Asks a yes/no question: the left soft key runs the listener, the right one closes it. */
    public final void showConfirm(Navigator listener, String title, String text) {
        dialogListener = listener;
        setDialog(0, title, text);
    }

    /** Shows a message that the left soft key closes, running the listener. */
    public final void showMessage(Navigator listener, String title, String text) {
        dialogListener = listener;
        setDialog(1, title, text);
    }

    /** Shows a dialog whose keys the screen handles itself; setDialog installs its listener. */
    public final void showDialog(String text, int type) {
        setDialog(text);
        // The empty title makes drawDialog skip the title text.
        setDialog(type, "", text);
    }

    public void setDialog(String tips) {
    }

    private void setDialog(int type, String title, String text) {
        dialogType = type;
        dialogTitle = title;
        dialogText = text;
    }

    public final int getDialogType() {
        return dialogType;
    }

    public final void acceptDialog() {
        if (dialogListener != null) {
            dialogListener.run();
        }
    }

    public final void closeDialog() {
        // Clearing the listener makes a later acceptDialog do nothing.
        dialogType = -1;
        dialogListener = null;
    }

    public final void setPromptKey(int keyCode) {
        promptKey = keyCode;
    }

    /** The key that led to the network prompt. */
    public final int getPromptKey() {
        return promptKey;
    }

    /** Asks to go online before the action of the key; the game screen shows the prompt. */
    public void showNetworkPrompt(int keyCode) {
    }

    public final void drawDialog(Graphics g) {
        // The box is screenWidth - 30 wide; text wraps 10 pixels narrower on each side.
        String[] lines = UiHelper.split(UiHelper.wrapText(dialogText, screenWidth - 50, font), '\n');
        // Text lines plus the title line, with 10 pixels padding above and below: 3 lines at font
        // height 16 give 84.
        int height = (lines.length + 1) * font.getHeight() + 20;
        int top = (screenHeight - height) / 2;
        g.setColor(0x203060);
        g.fillRect(15, top, screenWidth - 30, height);
        g.setColor(0xffffff);
        // drawRect covers width + 1 by height + 1 pixels, hence -31 and -1 to match the fill.
        g.drawRect(15, top, screenWidth - 31, height - 1);
        g.setFont(font);
        int y = top + 10;
        // A title of one character or none is not drawn, yet its line stays reserved.
        if (dialogTitle != null && dialogTitle.length() > 1) {
            g.drawString(dialogTitle, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
        y += font.getHeight();
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += font.getHeight();
        }
        // A message labels only the left key; a confirm labels both.
        UiHelper.drawSoftKeyText(g, dialogType == 1 ? "确定" : "是", dialogType == 1 ? "" : "否");
    }

    /** Draws the logo for two seconds; true once it is over. */
    public final boolean drawLogo(Graphics g, boolean white) {
        // 0 means not started; the first call starts the two seconds.
        if (logoStart == 0) {
            logoStart = System.currentTimeMillis();
        }
        Painter.fillScreen(g, white ? 0xffffff : 0);
        g.setColor(white ? 0 : 0xffffff);
        g.setFont(font);
        g.drawString("valroto", screenWidth / 2, screenHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
        return System.currentTimeMillis() - logoStart > 2000;
    }

    /** Any key cuts the logo short. */
    public final void onLogoKey(int keyCode) {
        if (keyCode != 0) {
            // 1 is not 0, so the start is not reset, and the next check is far past 2000 ms.
            logoStart = 1;
        }
    }

    public final boolean isNetworkReady() {
        return SessionState.isLoggedIn();
    }

    /**
     * Sends a score on a thread: 2 while sending, then 0 done or 1 failed; -1 is idle. Signed out,
     * the network prompt comes first (key 5).
     */
    public final void submitScore(final int score, final String pageCode) {
        if (!isNetworkReady()) {
            // Bit 32 is key 5; the prompt's listener sends the score once signed in.
            showNetworkPrompt(32);
            return;
        }
        // Set before the thread starts so the screen sees sending at once, not idle.
        submitState = 2;
        new Thread() {
            public void run() {
                submitState = GameContext.submitScore(score, pageCode) ? (byte) 0 : (byte) 1;
            }
        }.start();
    }

    public final byte getSubmitState() {
        return submitState;
    }

    public final void setSubmitState(byte state) {
        submitState = state;
    }

    public final void showOnlineRanking() {
        GameContext.enter(1);
    }

    public final void showOnlineExtras() {
        GameContext.enter(0);
    }

    public static void openMoreGames() {
        GameContext.enter(7);
    }

    // ----- community side -----

    public final void setLayout(byte kind) {
        layoutKind = kind;
    }

    public final void addItem(TextItem2 item) {
        // The screen lets a button report fire through onSelect.
        item.screen = this;
        items.addElement(item);
    }

    /** Shows a container on the screen; it reports fire to this screen. */
    public final void setContainer(Container container) {
        // A listener set earlier is kept.
        if (container.listener == null) {
            container.listener = this;
        }
        containers.addElement(container);
        // A focused container selects its first item here.
        container.refresh();
    }

    public final Container createTabs(String first, String second, int x, int y, int width, int height, int margin) {
        Container tabs = new Container();
        tabs.vertical = false;
        String[] names = { first, second };
        for (int i = 0; i < 2; i++) {
            TextItem2 tab = new TextItem2(0, names[i], font);
            // Two tabs side by side, with a margin on both sides: width 200 and margin 4 give tabs
            // at 4 and 104, each 92 wide, relative to the box.
            tab.x = i * width / 2 + margin;
            tab.width = width / 2 - 2 * margin;
            tab.height = height - 2;
            tab.style = 1;
            tabs.add(tab);
        }
        tabs.setBounds(x, y, width, height);
        tabs.setSelectedIndex(0);
        tabs.focused = true;
        setContainer(tabs);
        return tabs;
    }

    public void update() {
        // On the base screen the left soft key opens the community menu as an overlay, and the
        // right one goes home.
        if (KeyState.currentAction == 99 && this == GameContext.screens[0]) {
            GameContext.screens[1] = new MainMenuScreen();
        } else if (KeyState.currentAction == 98 && this == GameContext.screens[0]) {
            onBack();
        }
    }

    public void onSelect(Object src, int id) {
    }

    /** Goes back to the community's home. */
    public void onBack() {
        GameContext.game.state = 0;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /** A tap on a soft key label acts as that key. */
    public void onPointerPressed() {
        // The bottom 25 pixels are the soft key band; the left half acts as action 99, the right
        // half as 98.
        if (KeyState.pointerY > screenHeight - 25) {
            KeyState.currentAction = KeyState.pointerX < screenWidth / 2 ? 99 : 98;
            update();
            // Cleared so the tap's action does not stay until the frame loop resets it.
            KeyState.currentAction = 0;
        }
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(screenX, screenY, screenWidth, screenHeight);
    }

    /** Title, items, containers and soft keys of a community screen. */
    public void paintOverlay(Graphics g) {
        g.setFont(font);
        if (title != null) {
            // Same colour as a highlighted button.
            g.setColor(3315412);
            g.fillRect(screenX, screenY, screenWidth, 23);
            g.setColor(0xffffff);
            g.drawString(title, screenX + screenWidth / 2, screenY + 4, Graphics.TOP | Graphics.HCENTER);
        }
        for (int i = 0; i < items.size(); i++) {
            TextItem2 item = (TextItem2) items.elementAt(i);
            // Only buttons track focus; other items always paint plain here.
            if (item instanceof ButtonItem && ((ButtonItem) item).focused) {
                item.paintHighlighted(g);
            } else {
                item.paint(g);
            }
        }
        for (int i = 0; i < containers.size(); i++) {
            ((Container) containers.elementAt(i)).paint(g);
        }
        // Containers leave their own clip behind; the screen clip lets the soft key text reach the
        // bottom.
        g.setClip(screenX, screenY, screenWidth, screenHeight);
        if (softKeys != null) {
            UiHelper.drawSoftKeyText(g, softKeys[0], softKeys[1]);
        }
    }

    public boolean isPaused() {
        return false;
    }
}
