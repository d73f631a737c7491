/*
 * Runs the game's front end as one screen switched by a byte state code. The constructor starts at
 * the logo (1) or the sound prompt (7). The logo leads to the cover (2), then to the main menu
 * (3). The menu opens help (4), about (5), sound (7), the score page (15) and gate selection (16).
 * A chosen gate goes to loading (13), then play (14), then the result page (21), while the intro
 * page (38) and story pages (101) also lead into loading or back to the menu. setState does each
 * state's setup, onKeyPressed and onFireKey route input, update advances loading and play, and
 * paint draws from the fields those calls set, with the static TimedLevelScreen holding the
 * running game.
 */
package com.valroto.bao;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BaseScreen;
import unnamed.CanvasHolder;
import unnamed.DisplayInfo;
import unnamed.GameContext;
import unnamed.MenuPanel;
import unnamed.Painter;

/**
 * Single screen that drives every game state through a byte state code: setState does per-state
 * setup, onKeyPressed routes input, update advances loading and play, and paint draws the current
 * state. The actual game runs in the static TimedLevelScreen game.
 */
public final class GameScreen extends BaseScreen {
    
    /**
     * Each value does two jobs: it picks a row of menuf.png in drawMenuItem and it selects the
     * action in the menu-state switch of onKeyPressed. Order sets the menu's cycling order, and
     * menuIndex indexes this array, not the values.
     */
    private int[] menuItems = new int[] { 0, 
                                          1,
                                          8, 
                                          9,
                                          7,
                                          3,
                                          4,
                                          5,
                               	          6 };
    /**
     * Position in menuItems, kept in 0..menuItems.length-1 by the modular wrap in onKeyPressed.
     */
    private int menuIndex = 0;
    
    /**
     * As with menuItems, each value is both a row of pausew.png in drawGame and an action code in
     * the pause-menu switch; pauseIndex selects the position.
     */
    private int[] pauseItems = new int[] { 0, 
                                           4,
                                           5,
                                           1,
                                           2,
                                           3 };
    /**
     * Focused pause entry, reset to 0 each time state 14 is entered through setState.
     */
    private int pauseIndex = 0;
    /**
     * Static, so the accessor getGame reaches the game instance without a GameScreen
     * reference; each new GameScreen replaces it.
     */
    private static TimedLevelScreen game = null;
    private int keyCode = 0;
    
    /**
     * Supplies the per-gate unlock flags read by gate selection and the six scores drawn on the
     * score page.
     */
    private SaveStore saveStore = SaveStore.getInstance();
    
    /**
     * Starts at -1, and play-state updates and fire-key forwarding only happen while it is still
     * -1.
     */
    private int pendingAction = -1;
    
    /**
     * Built on the first entry to the menu state and kept afterwards, so help and about keep their
     * text between visits.
     */
    private MenuPanel helpPanel = null;
    private MenuPanel aboutPanel = null;
    
    /**
     * Loading progress in percent, stepped by 10 per update from 0 up to 100.
     */
    private int loadPercent = 0;
    /**
     * Selected gate in the 4-column selection grid, kept in 0..15 by the wrapping moves in
     * onKeyPressed; it also indexes pageCodes.
     */
    private int gateIndex = 0;
    /**
     * -1 means no story page shown yet; playStoryPage increments it before use, so the first page
     * shown is 0.
     */
    private int storyIndex = -1;
    /**
     * Picks one of four rows of result.png on the result page and, when 0 in mode 0, makes
     * continuing advance to the next gate.
     */
    private int resultLevel = 0;
    
    /**
     * Sixteen codes, one per gate, looked up by gateIndex and passed to submitScore with the
     * score.
     */
    private String[] pageCodes = new String[] {"10883",
                                                "10884", 
                                                "10885",
                                                "10886",
                                                "10887",
                                                "10888",
                                                "10889",
                                                "10890",
                                                "10891",
                                                "10892",
                                                "10893",
                                                "10894",
                                                "10895",
                                                "10896",
                                                "10897",
                                                "10898"
                                       	};
    
    public GameScreen() {
        super();
        // Snow particles are drawn behind the main menu.
        SnowManager.getInstance().init(10);
        // Devices that need a logo start at state 1; the rest go straight to the sound prompt,
        // which has no setup step, so it is safe to enter before game exists.
        if (display.needsLogo()) {
            setState((byte) 1);
        } else {        
            setState((byte) 7);    
        }
        // Built after the state is chosen but before any key or paint is handled, because the menu
        // and play states dereference game.
        game = new TimedLevelScreen(this);
        // setDrawer comes from BaseScreen and is given the sprite renderer before any paint is
        // requested.
        setDrawer(new SpriteDrawer());
        GameContext.register(10806, "YOUR_APP_ID", "YOUR_APP_KEY");
        // Reads entries 5 and 6 of the display settings and hands them to GameContext as the
        // screen dimensions.
        GameContext.setScreenInfo(DisplayInfo.getInstance().getSettings()[5], 
                                DisplayInfo.getInstance().getSettings()[6]);
        
    }
        
    
    /**
     * Sets the state and runs its one-time setup. Panels are created lazily on the first entry to
     * the menu (state 3), so states 4 and 5 assume helpPanel and aboutPanel already exist. Every
     * call ends by clearing the image cache and requesting GC, so images are reloaded on the next
     * paint.
     */
    public final void setState(byte state) {
        this.state = state;
        switch (this.state) {
        // Both panels share the same text box, 20 px in from each side and starting 40 px down,
        // with 70 px of height reserved, e.g. 200x250 on a 240x320 screen; only the last argument
        // differs.
        case 3:
            if (helpPanel == null) {
                helpPanel = new MenuPanel();
                helpPanel.setText(display.getHelpText(), 
                        display.getFont(),
                        20,
                        40,
                        screenWidth - 40,
                        screenHeight - 70,
                        1);
                helpPanel.setColor(0xff0000);
                helpPanel.setSpacing(2);
            }
            if (aboutPanel == null) {
                aboutPanel = new MenuPanel();
                aboutPanel.setText(display.getAboutText(),
                        display.getFont(),
                        20,
                        40,
                        screenWidth - 40,
                        screenHeight - 70,
                        3);
                aboutPanel.setColor(0xff0000);
                aboutPanel.setSpacing(2);
            }
            // Entering the menu always drops any pause overlay, so a later return to play starts
            // without it.
            setPauseShown(false);
            break;
        case 4:
            // Lazily creates the shared text panel used by the intro and story states if it does
            // not yet exist.
            if (textPanel == null) {
                textPanel = new MenuPanel();
            }
            // Scrolls the help text back to its top so each visit starts at the first page.
            while(helpPanel.canScrollUp()) {
                helpPanel.scrollUp();                
            }
            break;
        case 5:
            while (aboutPanel.canScrollUp()) {
                aboutPanel.scrollUp();
            }
            break;
        case 13:
            // Restarting at 0 makes update feed the game a fresh 0..100 sequence.
            loadPercent = 0;
            break;
        case 14:
            pauseIndex = 0;
            // Preloads the pause menu images before play begins.
            Painter.loadImage("/commbg.png");
            Painter.loadImage("/pause.png");
            setPauseShown(false);
            break;
        case 18:
            // Entering state 18 ends the application through the midlet; onKeyPressed ignores keys
            // in this state.
            GameMidlet.quit();
            break;
        // Text area starts 25 px below the banner image and leaves a 20 px bottom margin for the
        // soft keys. Example: a 100 px image on a 320 px screen gives y=125 and height=175.
        // textPanel exists from the screen's construction on.
        case 38:               
            Image image = Painter.loadImage("/juqing4.png");
            textPanel.setText("魔法给人的感觉是神奇并且让人着迷，在这个古老的魔法阵面前，想知道自己的极限吗？赶紧来挑战下吧。",
                    display.getFont(), 
                    15,
                    image.getHeight()  + 25,
                    screenWidth - 30,
                    screenHeight  - image.getHeight()  - 25
                    - 20, 0);
            // Style 1, white text and zero spacing are shared with playStoryPage so intro and
            // story pages look the same.
            textPanel.setStyle((byte) 1);
            textPanel.setColor(0xffffff);
            textPanel.setSpacing(0);
            break;
        case 101:
            // Resetting to -1 before playStoryPage makes the first story page index 0.
            storyIndex = -1;
            playStoryPage();
            break;
        default:
        }
        Painter.clearCache();
        System.gc();
    }

    
    public final void onKeyPressed(int keyCode) {
        
        // Dialog type 95 is the network prompt and takes every key while shown; the return keeps
        // the key from reaching the current state.
        if (getDialogType() == 95) {
            if (Painter.hasKey(keyCode, 32768)) {
                // Mask 32768 accepts the prompt before closing it, and mask 65536 closes without
                // accepting.
                acceptDialog();
                closeDialog();
            } else if (Painter.hasKey(keyCode, 65536)) {
                closeDialog();
            }
            return;
        }
        switch (state) {
        case 1:
            onLogoKey(keyCode);
            break;
        case 2:
            // Any nonzero key leaves the cover; a zero code is ignored.
            if (keyCode != 0) {
                setState((byte) 3);
            }
            break;
        case 3:
            if (Painter.hasKey(keyCode, 4112)) {
                // Wraps upward: from index 0 it gives (0 - 1 + 9) % 9 = 8, the last menu entry,
                // whose value 6 is the quit item.
                menuIndex = (menuIndex - 1 + menuItems.length) % menuItems.length;
            } else if (Painter.hasKey(keyCode, 8256)) {
                menuIndex = (menuIndex + 1) % menuItems.length;
            } else if (Painter.hasKey(keyCode, 49184)) {
                switch(menuItems[menuIndex]) {
                case 4:
                    setState((byte) 4);
                	break;
                case 6:
                    // Quitting is confirmed first; StartAction runs on confirmation.
                    showConfirm(new StartAction(this),
                            "", "退出游戏？");
                	break;
                case 1:
                    // Mode 1 goes to the score page first, while mode 0 goes to gate selection, so
                    // the mode is set before the game is loaded.
                    game.setMode(1);
                    setState((byte) 15);
                	break;
                case 0:
                    game.setMode(0);
                    setState((byte) 16);   	
                	break;
                case 3:
                    setState((byte) 7);
                	break;
                case 5:
                    setState((byte) 5);
                	break;
                case 2:
                    setState((byte) 15);
                	break;
                case 7: 
                    BaseScreen.openMoreGames();
                    break;
                case 8:
                    showOnlineRanking();
                    break;
                case 9:
                    showOnlineExtras();
                    break;
                default:
                    break;                	
                } 
            }
            break;
        case 4:
            if (Painter.hasKey(keyCode, 65536)) {
                if (isPauseShown()) {
                    // Assigned directly instead of through setState so the pause overlay and
                    // pauseIndex survive; setState(14) would reset both and hide the overlay.
                    state = 14;
                } else {
                    setState((byte) 3);
                }
            }
            // Scrolling is checked even after a back key, so one key event that matches both masks
            // both leaves and scrolls.
            if (Painter.hasKey(keyCode, 1028)) {
                helpPanel.scrollUp();
            } else  if (Painter.hasKey(keyCode, 2304)) {
                helpPanel.scrollDown();
            }
            break;
        case 5:
            if (Painter.hasKey(keyCode, 1028)) {
                aboutPanel.scrollUp();
            } else  if (Painter.hasKey(keyCode, 2304)) {
                aboutPanel.scrollDown();
            } else if (Painter.hasKey(keyCode, 65536)) {
                setState((byte) 3);
            }
            break;
        case 7:
            // Mask 32768 turns sound on and loops the background music (loop count -1); mask 65536
            // turns it off.
            if (Painter.hasKey(keyCode, 32768)) {
                DisplayInfo.getAudio().setEnabled(true);
                DisplayInfo.getAudio().play("/bg.mid", -1);
                // When the sound page was opened from the pause menu, play resumes with the
                // overlay still up; otherwise the menu is shown.
                if (isPauseShown()) {
                    state = 14;
                } else {
                    setState((byte) 3);
                }
            } else if (Painter.hasKey(keyCode, 65536)) {
                DisplayInfo.getAudio().setEnabled(false);
                DisplayInfo.getAudio().stop();
                if (isPauseShown()) {
                    state = 14;
                } else {
                    setState((byte) 3);
                }
            }
            break;   
        case 14:
            // With the overlay up, keys move and activate pause entries; without it, mask 32768
            // opens the overlay and all other keys go to the game.
            if (isPauseShown()) {
                if (Painter.hasKey(keyCode, 2304)) {
                    // Wraps explicitly: moving down from the last entry (index 5) returns to 0,
                    // and moving up from 0 goes to 5.
                    pauseIndex = (pauseIndex == pauseItems.length - 1) ? 0 :  pauseIndex + 1;
                } else if (Painter.hasKey(keyCode, 1028)) {
                    pauseIndex = (pauseIndex == 0) ? pauseItems.length - 1 : pauseIndex - 1;
                } else if (Painter.hasKey(keyCode, 16416)) {
                    switch(pauseItems[pauseIndex]) {
                    case 4:
                        showOnlineRanking();
                        break;
                    case 1:
                        setState((byte) 7);
                        break;
                    case 0:
                        // Closing the overlay resumes play, because update and onFireKey only work
                        // on the game while no overlay is shown.
                        setPauseShown(false);
                        break;
                    case 2:
                        setState((byte) 4);
                        break;
                    case 5:
                        showOnlineExtras();
                        break;  
                    case 3:    
                        // Returning to the main menu asks for confirmation, and SaveAndResetAction
                        // runs if it is accepted.
                        showConfirm(new SaveAndResetAction(this), 
                                "t", "确定要返回主菜单吗？");
                        break;
                    default:
                        break;                    
                    }                
                }
            } else {         
                if (Painter.hasKey(keyCode, 32768)) {
                    setPauseShown(true);
                } else {
                    game.handleKey(keyCode);
                }
            }
            break;
        case 15:
            if (Painter.hasKey(keyCode, 65536)) {
                setState((byte) 3);
            } else if (Painter.hasKey(keyCode, 32768)) {
                setState((byte) 38);
            }
            break;
        case 17:
            if (Painter.hasKey(keyCode, 65536)) {
                setState((byte) 3);
            } else if (Painter.hasKey(keyCode, 32768)) {
                setState((byte) 38);
            }
            break;
        case 16:
            if (Painter.hasKey(keyCode, 49184)) {
                // A gate whose flag is 0 is locked; a message is shown and the state stays on gate
                // selection.
                if (saveStore.getFlags()[gateIndex] == 0) {
                    showMessage(new AnswerListener(this), "", "关卡尚未开头开通！");
                } else {
                    // The gate is handed to the game before loading starts, so loading prepares
                    // the chosen gate.
                    game.setGate(gateIndex);
                    setState((byte) 13);
                }
            } else if (Painter.hasKey(keyCode, 65536)) {
                setState((byte) 3);
            } else if (Painter.hasKey(keyCode, 4112)) {
             // Left and right step by one with wrap: 0 left gives (0 + 15) % 16 = 15, and 15 right
             // gives 0.
             gateIndex = (gateIndex + 15) % 16;            
            } else if (Painter.hasKey(keyCode, 8256)) {
             gateIndex = (gateIndex + 1) % 16;
            } else if (Painter.hasKey(keyCode, 1028)) {
             // Up and down move a whole row of four with wrap, keeping the column: 2 up gives (2 +
             // 12) % 16 = 14, and 13 down gives 17 % 16 = 1.
             gateIndex = (gateIndex + 16 -4) % 16;
            } else if (Painter.hasKey(keyCode, 2304)) {
             gateIndex = (gateIndex + 4) % 16;
            }
            
            break;
        case 18:
            break;
        case 21:
            // While a submission status is set (anything but -1), keys only manage that status and
            // nothing else on the result page reacts.
            if (getSubmitState() != -1) {
                switch (getSubmitState()) {
                case 0:
                    if (Painter.hasKey(keyCode, 65536)) {
                        setSubmitState((byte) -2);
                    }
                    // falls through
                case 1:
                    if (Painter.hasKey(keyCode, 65536)) {
                        setSubmitState((byte) -1);
                    }
                	break;
                case 2:
                	break;
                default:
                    break;
                }
                return;
            }
            if (Painter.hasKey(keyCode, 65536)) {
                setState((byte) 3);
            } else if (Painter.hasKey(keyCode, 32768)) {
                // In mode 0 with result level 0, continuing moves to the next gate, except at the
                // last gate (15), which is reloaded as is.
                if(game.getMode() == 0 && resultLevel == 0){
                    if(game.getGate() == 15){
                        game.setGate(game.getGate());
                    } else {
                        game.setGate(game.getGate() + 1);
                    }
                }
                // Continuing always reloads through the loading state, whether or not the gate
                // changed.
                setState((byte) 13);
            } else if (getSubmitState() != 0){
                if (Painter.hasKey(keyCode, 32)) {
                    // The code is chosen by gateIndex from the selector, not by the gate reached
                    // with game.setGate, so after continuing to later gates it can refer to an
                    // earlier gate.
                    submitScore(game.getScore(), pageCodes[gateIndex]);
                }                 
            }
            break;
        case 38:
            // Any key on the intro page starts loading.
            setState((byte) 13);
            break;
        case 101:            
            if (Painter.hasKey(keyCode, 32768)) {
                // Mask 32768 shows the next story page; after the last one, playStoryPage returns
                // to the menu.
                playStoryPage();
            }
            break;
        default:
            break;
        }
    }
    
    public final void setDialog(String tips) {
        // Only installs a PromptListener as the dialog listener; tips is not read.
        dialogListener = new PromptListener(this);
    }
    
    public final void showNetworkPrompt(int keyCode){
        // The key is stored so the prompt can act on it later; dialog type 95 routes all keys to
        // the dialog branch of onKeyPressed.
        setPromptKey(keyCode);
        showDialog("需要联网才能使用互动功能，是否立刻联网", 95);
    }
    
    private static void drawMenuItem(Graphics g, int index, int x, int y) {
        Image mf = Painter.loadImage("/menuf.png");
        // menuf.png holds ten equal rows stacked vertically; index picks one, e.g. a 300 px tall
        // sheet gives 30 px rows and index 8 starts at y 240.
        int itemHeight = mf.getHeight() / 10;
        Painter.drawRegion(g, mf, 0, index * itemHeight, mf.getWidth(), itemHeight, 0, x, y, Graphics.VCENTER | Graphics.HCENTER);
    }
    
    public final boolean onFireKey(int keyCode) {
        // Only during unpaused play with no pending action are keys matching mask 15700 passed to
        // the game; true reports the key as handled, false otherwise.
        if (state == 14 && !isPauseShown() && pendingAction == -1 ) {
            if(Painter.hasKey(keyCode, 15700)){
                game.handleKey(keyCode);
                return true;
            }
        }
        return false;
    }

      
    public final void paint(Graphics g) {
        g.setFont(display.getFont());
        switch (state) {
        case 1:
            // drawLogo's true result moves on: music starts, the cover state is entered, and the
            // network prompt opens if no network is ready.
            if (drawLogo(g, true)) {
                DisplayInfo.getAudio().setEnabled(DisplayInfo.getAudio().isEnabled());
                DisplayInfo.getAudio().play("/bg.mid", -1 );
                setState((byte) 2);
                if(!isNetworkReady()){
                    showNetworkPrompt(0);
                }
            }
            break;
        case 2:
            Painter.drawImage(g, Painter.loadImage("/cover.png"), 0, 0,
                    0);
            int y = screenHeight - 50;    
            // The prompt is drawn only when randomInt returns above 0, so it flickers from frame
            // to frame.
            if (Painter.randomInt(0, 3) > 0) {
                g.setFont(Painter.defaultFont);
                g.setColor(0xff0000);
                CanvasHolder.canvas.hasPointerEvents();
                g.drawString("按任意键继续", display.getCenterX(), y, Graphics.BOTTOM | Graphics.HCENTER);
            }
            break;
        case 3:
            Painter.drawImage(g, Painter.loadImage("/cover.png"), 0, 0,
                    0);
            SnowManager.getInstance().draw(g);
            y = screenHeight - 30;
            int x = display.getCenterX();
            Painter.drawImage(g, Painter.loadImage("/menuwbg.png"), 
                    x, y - 3,
                    Graphics.VCENTER | Graphics.HCENTER);
            // Only the focused item is drawn, centred in the frame image 30 px above the bottom
            // edge.
            drawMenuItem(g, menuItems[menuIndex], x, y);
            Image as = Painter.loadImage("/menujt.png");
            // One random offset moves the two arrow halves of menujt.png in opposite directions,
            // 65 px either side of centre, so they jitter.
            int offset = Painter.randomInt(-1, 1);
            Painter.drawRegion(g, as, 0, 0, as.getWidth() >> 1, as.getHeight(),
                    0, x - 65 + offset,
                    y, Graphics.VCENTER | Graphics.HCENTER);
            Painter.drawRegion(g, as, as.getWidth() >> 1, 0, as.getWidth() >> 1, 
                    as.getHeight(), 0, 
                    x + 65 - offset, y, 
                    Graphics.VCENTER | Graphics.HCENTER);
            break;
        case 4:
            drawPageBackground(g);
            helpPanel.paint(g);
            // The arrow images show which directions can still be scrolled; the about page places
            // them on opposite sides from the help page.
            if (helpPanel.canScrollDown()) {
                Painter.drawImage(g, Painter.loadImage("/xx.png"), 
                        (screenWidth >> 1) + 10,
                        screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (helpPanel.canScrollUp()) {
                Painter.drawImage(g, Painter.loadImage("/ss.png"), 
                        (screenWidth >> 1) - 10,
                        screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
            }
            drawSoftKeys(g, (byte) -1, (byte) 1);
            break;
        case 5:
            drawPageBackground(g);
            aboutPanel.paint(g);
            if (aboutPanel.canScrollDown()) {
                Painter.drawImage(g, Painter.loadImage("/xx.png"),
                        (screenWidth >> 1) - 10,
                        screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (aboutPanel.canScrollUp()) {
                Painter.drawImage(g, Painter.loadImage("/ss.png"),
                        (screenWidth >> 1) + 10,
                        screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
            }
            drawSoftKeys(g, (byte) -1, (byte) 1);
            break;
        case 7:
            drawPageBackground(g);
            Painter.drawImage(g, Painter.loadImage("/sound.png"), 
                    screenWidth >> 1, 100,
                    Graphics.TOP | Graphics.HCENTER);
            drawSoftKeys(g, (byte) 3, (byte) 4);
            break;
        case 13:
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            Image process = Painter.loadImage("/process.png");
            // The empty frame and the fill share y 100; the fill is cut to loadPercent of the
            // width minus 2, e.g. a 102 px bar at 50% shows 50 px.
            x = (screenWidth - process.getWidth()) / 2;
            y = 100;
            Painter.drawImage(g, process, x,
                    y, 0);
            Image process1 = Painter.loadImage("/process1.png");
            int width = process1.getWidth();
            x = (screenWidth - width) / 2;
            Painter.drawRegion(g, process1, 0, 0,
                    loadPercent * (width - 2) / 100,
                    process1.getHeight(), 0,
                    x, y, 0);
            g.setColor(0xff0000);
            g.setFont(DisplayInfo.getInstance().getFont());
            g.drawString(loadPercent + "% 载入中。。。", 
                    screenWidth >> 1, 90, Graphics.BOTTOM | Graphics.HCENTER);
            break;
        case 14:
            // The result page reuses drawGame, so the last game frame or pause overlay stays
            // visible under the mask.
            drawGame(g);
            break;
        case 15:
            drawRanking(g);
            break;
        case 16:
            drawGateSelect(g);
            break;
        case 17:
            drawPageBackground(g);
            drawSoftKeys(g, (byte) -1, (byte) 1);
            break;
        case 21:
            drawGame(g);
            IntroScreen.drawMask(g);
            x = screenWidth >> 1;
            Painter.drawImage(g, Painter.loadImage("/banner.png"), x, 150,
                    Graphics.VCENTER | Graphics.HCENTER);
            Image resultImage = Painter.loadImage("/result.png");
            int resultWidth = resultImage.getWidth();
            // result.png holds four equal rows; resultLevel chooses which one sits on the banner.
            int rowHeight = resultImage.getHeight() / 4;
            Painter.drawRegion(g, resultImage, 0, rowHeight * resultLevel, resultWidth,
                    rowHeight, 0, x, 150, Graphics.BOTTOM | Graphics.HCENTER);
            // Only mode 1 shows a score under the banner.
            if (game.getMode() == 1) {
                Painter.drawImage(g, Painter.loadImage("/fenshu.png"), x - 5, 160,
                        Graphics.TOP | Graphics.RIGHT);
                Painter.drawNumber(g, Painter.loadImage("/rnum.png"), false,
                        game.getScore(), x, 160, 0);
            }
            if (getSubmitState() != 0) {
                g.setColor(0xff0000);
                g.drawString("按5键  提交成绩", x, 205, Graphics.TOP | Graphics.HCENTER);
            }
            // Each status message ends the frame early with its own soft keys, so the default soft
            // keys at the end are drawn only when no status applies.
            if (getSubmitState() == 2) {
                IntroScreen.drawMask(g);
                g.setColor(0xff0000);
                g.drawString("请稍后正在提交成绩", x, 190, Graphics.TOP | Graphics.HCENTER);
                break;
            }
            if (getSubmitState() == 1) {
                g.setColor(0xff0000);
                g.drawString("提交失败！", x, 165, Graphics.TOP | Graphics.HCENTER);
                drawSoftKeys(g, (byte) -1, (byte) 1);
                break;
            }
            if (getSubmitState() == 0) {
                g.setColor(0xff0000);
                g.drawString("提交成功！", x, 165, Graphics.TOP | Graphics.HCENTER);
                drawSoftKeys(g, (byte) -1, (byte) 1);
                break;
            }
            drawSoftKeys(g, (byte) 6, (byte) 1);
            break;
        case 38:
            Painter.fillScreen(g, 0);
            Image as1 = Painter.loadImage("/juqing4.png");
            Painter.drawImage(g, as1, display.getCenterX(), 10,
                    Graphics.TOP | Graphics.HCENTER);
            textPanel.paint(g);
            drawSoftKeys(g, (byte) 6, (byte) -1);
            break;
        case 39:
            drawContinue(g);
            break;
        case 101:
            Painter.fillScreen(g, 0);
            // The story image name is built from storyIndex, e.g. page 2 loads /jq2.png, matching
            // the image playStoryPage used to place the text.
            Image as2 = Painter.loadImage("/jq" + storyIndex + ".png");
            Painter.drawImage(g, as2, display.getCenterX(), 10,
                    Graphics.TOP | Graphics.HCENTER);
            textPanel.paint(g);
            drawSoftKeys(g, (byte) 6, (byte) -1);
            break;
        default:
            break;
        }
        // Any open dialog is drawn last so it covers whatever the state painted.
        if (getDialogType() != -1) {
            drawDialog(g);
        }
    }
    
    private void drawPageBackground(Graphics g) {
        Painter.drawImage(g, Painter.loadImage("/commbg.png"), 0, 0,
                0);
        
        // Maps the page state to a menuf.png row used as its title: help 4, about 5, score page 2,
        // state 17 row 3. Help, about and the score page reuse the row of the menu entry that
        // opens them; other states get no title.
        int index = -1;
        switch (state) {
        case 4:
            index = 4;
            break;
        case 5:
            index = 5;
            break;
        case 15:
            index = 2;
            break;
        case 17:
            index = 3;
            break;
        default:
            break;
        }
        if (index != -1) {
            // The title frame and text are centred 15 px from the top.
            Painter.drawImage(g, Painter.loadImage("/menuwbg.png"), display.getCenterX(), 15,
                    Graphics.VCENTER | Graphics.HCENTER);
            drawMenuItem(g, index, display.getCenterX(), 15);
        }
    }   
    
    private void drawGame(Graphics g) {
        // The pause overlay replaces the game view entirely; the game is not rendered under it.
        if (isPauseShown()) {
            Painter.drawImage(g, Painter.loadImage("/gatebj.png"), 0, 0,
                    0);
            int x = screenWidth >> 1;
            int y = 40;
            for (int i = 0; i < pauseItems.length; i++) {
                int index = pauseItems[i];
                boolean focused = i == pauseIndex;
                Image bg = Painter.loadImage("/pausew.png");
                // pausew.png is two columns by six rows: the left column is the focused look, the
                // right the unfocused one, and the row comes from the pause entry's value.
                int width = bg.getWidth() / 2;
                int itemHeight = bg.getHeight() / 6;
                Painter.drawImage(g, Painter.loadImage("/gatezibg.png"), x, y,
                        Graphics.VCENTER | Graphics.HCENTER);
                if (focused) {
                    Painter.drawRegion(g, bg, 0, index * itemHeight, width,
                            itemHeight, 0,
                            x, y, Graphics.VCENTER | Graphics.HCENTER);
                } else {
                    Painter.drawRegion(g, bg, width, index * itemHeight, width, 
                            itemHeight, 0,
                            x, y, Graphics.VCENTER | Graphics.HCENTER);
                }
                // Entries are spaced 45 px from y 40, so six entries sit at 40, 85, 130, 175, 220
                // and 265.
                y += 45;
            }
        } else {
            game.render(g);
            // Soft keys follow the game's own paused flag, not the pause overlay.
            if (game.isPaused()) {
                drawSoftKeys(g, (byte) -1, (byte) 1);
            } else {
                drawSoftKeys(g, (byte) 2, (byte) -1);
            }
        }
    }
    
    private void drawRanking(Graphics g) {
        drawPageBackground(g);
        int x = display.getCenterX();
        Image bs = Painter.loadImage("/paihang.png");
        Painter.drawImage(g, bs, x, display.getCenterY() - bs.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        // Moves x from the image centre to 37 px right of the image's left edge, where the rank
        // column starts; scores sit 140 px further right.
        x =x + (37 - bs.getWidth() / 2);
        int y = 70 + 25; 
        Painter.drawImage(g, Painter.loadImage("/fenshup.png"), x, y - 25, Graphics.BOTTOM
                | Graphics.HCENTER);
        Painter.drawImage(g, Painter.loadImage("/mingci.png"), x + 70 + 70,
                y - 25, Graphics.BOTTOM | Graphics.HCENTER);
        // The loop reads six scores, so the store must hold at least six entries; rows start at y
        // 95 and step 36 px, ending at 275.
        int[] scores = saveStore.getScores();
        int itemHeight = 36; 
        for (int i = 0; i < 6; i++) {
            Painter.drawNumber(g,  Painter.loadImage("/rnum.png"), false, i + 1, x,
                    y, Graphics.BOTTOM | Graphics.HCENTER);
            Painter.drawNumber(g, Painter.loadImage("/rnum.png"), false, scores[i], x +  70 + 70,
                    y, Graphics.BOTTOM | Graphics.HCENTER);
            y += itemHeight;
        }
        drawSoftKeys(g, (byte) 0, (byte) 1);
    }
    
    private void drawContinue(Graphics g) {
        Painter.drawBackground(g, "/gatebg.png");
        Image bs = Painter.loadImage("/contin.png");
        // contin.png is a 2x2 grid; the first row's right half is drawn at y 100 with the focus
        // marker to its left, and the second row's left half sits 30 px below.
        int width1 = bs.getWidth() / 2;
        int height = bs.getHeight() / 2;
        int x = display.getCenterX();
        for (int i = 0; i < 2; i++) {
            if (0 == i) {
                Painter.drawRegion(g, bs, width1, 0, width1, height,
                        0,
                        x, 100, Graphics.TOP | Graphics.HCENTER);
                Painter.drawImage(g, Painter.loadImage("/fouce.png"),
                        x - width1 / 2, 100,
                        Graphics.TOP | Graphics.RIGHT);
            } else {
                Painter.drawRegion(g, bs, 0, height, width1, height, 
                        0, x, 100 + 30, 
                        Graphics.TOP | Graphics.HCENTER);
            }
        }
        drawSoftKeys(g, (byte) 0, (byte) 1);
    }
    
    private void drawGateSelect(Graphics g) {
        Painter.drawImage(g, Painter.loadImage("/gatebj.png"), 0, 0,
                0);
        Image bs = Painter.loadImage("/frontbg.png");
        int x = screenWidth >> 1;
        int y = bs.getHeight() / 2;
        Painter.drawImage(g, bs, x, 0, Graphics.TOP | Graphics.HCENTER);
        Painter.drawImage(g, Painter.loadImage("gatetitle.png"), x, y, 
                Graphics.VCENTER | Graphics.HCENTER);
        // Grid origin: the first column is 90 px left of centre and columns are 60 px apart, e.g.
        // 30, 90, 150 and 210 on a 240 px screen. The first row is 72 px above centre, with rows
        // 55 px apart.
        x = (screenWidth >> 1) - 60 - 30;
        y = (screenHeight >> 1) - 55 - 27 + 10;
        int[] flags = saveStore.getFlags();
        int width = 60;
        int height = 55;
        for (int i = 0; i < flags.length; i++) {
            // Locked gates (flag 0) use /p0.png; unlocked ones cycle through /p1.png to /p5.png by
            // i % 5 + 1, so gate index 5 uses /p1.png again.
            if (flags[i] == 0) {
                Painter.drawImage(g, Painter.loadImage("/p" + 0 + ".png"), x, y, 
                        Graphics.VCENTER | Graphics.HCENTER);
            } else {
                Painter.drawImage(g, Painter.loadImage("/p" + (i % 5 + 1) + ".png"), x, y, 
                        Graphics.VCENTER | Graphics.HCENTER);
            }
            Painter.drawNumber(g, Painter.loadImage("/fennum.png"), true, i + 1, 
                    x, y, Graphics.VCENTER | Graphics.HCENTER);
            if (gateIndex == i) {
                Painter.drawImage(g, Painter.loadImage("/flag.png"), x, y, 
                        0);
            }
            // After every fourth tile, x resets and y moves down one row, matching the 4-column
            // wrap used by the arrow keys.
            if (i % 4 == 3) {
                y += height;
                x = (screenWidth >> 1) - 60 - 30;
            } else {
                x += width;
            }
        }
        drawSoftKeys(g, (byte) 0, (byte) 1);
    }
    
    public final boolean isPaused() {
        // Reports false whatever the pause overlay or game state is.
        return false;
    }
    
    public final void update() {
        switch(state) {
        case 13:
            // The game receives each progress value 0, 10, ... 100 in turn, eleven calls in all;
            // at 100 the state switches to play instead of incrementing.
            game.handleCommand(loadPercent);
            if (loadPercent >= 100) {
                loadPercent =100;
                setState((byte) 14);
            } else {
                loadPercent += 10;
            }
            break;
        case 14:
            // Game ticks stop while the pause overlay is up or an action is pending.
            if (!isPauseShown() && pendingAction == -1) {
                game.update();
            }
            break;
        default:
            break;
        }        
    }
    
    private void playStoryPage() {
        storyIndex++;
        // Past the last story line, the index is clamped to the last page and the menu is shown.
        if (storyIndex >= IntroScreen.storyLines.length) {
            storyIndex = IntroScreen.storyLines.length - 1;
            setState((byte) 3);
        } else {
            Image bs = Painter.loadImage("/jq" + storyIndex + ".png");
            // Text sits 25 px below the story image with 20 px left at the bottom, e.g. an 80 px
            // image on a 320 px screen gives y 105 and height 195.
            textPanel.setText(IntroScreen.storyLines[storyIndex],
                    display.getFont(),
                    15,
                    bs.getHeight() + 15 + 10,
                    screenWidth - 30,
                    screenHeight - bs.getHeight()  - 15 - 10
                    - 20, 0);
            textPanel.setStyle((byte) 1);
            textPanel.setColor(0xffffff);
            textPanel.setSpacing(0);
        }        
    }
    

    
    public final void setMusic(boolean on) {
        // Only starts or stops the looping background music; the audio enabled flag is left as it
        // is.
        if (on) {
            DisplayInfo.getAudio().play("/bg.mid", -1);
        } else {
            DisplayInfo.getAudio().stop();
        }
    }
    
    public final void setResultLevel(int level) {
        // Read when the result page is painted and when deciding whether continuing advances the
        // gate.
        resultLevel = level;
    }
    

    /**
     * @return the game
     */
    static TimedLevelScreen getGame() {
        // Returns the shared game from the most recently constructed GameScreen.
        return game;
    }

    /**
     * @return the pageCodes
     */
    static String[] getPageCodes(GameScreen gameScreen) {
        // Gives other classes the per-gate code table of the given screen.
        return gameScreen.pageCodes;
    }

    /**
     * @return the gateIndex
     */
    static int getGateIndex(GameScreen gameScreen) {
        // Gives other classes the gate currently selected on the given screen.
        return gameScreen.gateIndex;
    }
    
}
