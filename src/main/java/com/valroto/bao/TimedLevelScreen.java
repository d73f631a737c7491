/*
 * Runs one falling-block level. handleCommand prepares it, update drives a small state machine
 * each tick, handleKey lets the player lift and drop stacks through the tray, and render draws
 * board, score and combo popup. State 0 waits for input and counts seconds, state 1 lets blocks
 * fall one row per tick, state 2 removes matched groups, and state 3 waits for removals to finish
 * before scoring and going back to state 1. Mode 0 is won once the score passes the current gate's
 * threshold, while any other mode raises the gate as points accumulate. A false result from
 * board.update ends the game in either mode.
 */
package com.valroto.bao;

import javax.microedition.lcdui.Graphics;

import unnamed.DisplayInfo;
import unnamed.Painter;

public final class TimedLevelScreen implements LevelConfig, LevelScreen
{
    /**
     * Screen size is read once at construction, and render lays out from these copies.
     */
    private int screenHeight = DisplayInfo.getInstance().getHeight();

    private int screenWidth = DisplayInfo.getInstance().getWidth();

    /**
     * Holds the player's column and any lifted stack; it is reset each time command 20 builds a
     * board.
     */
    Cursor tray;

    private GameScreen screen;

    private Board board;

    private EmptyHolder overlay;

    /**
     * Phase of the update state machine; change it through setState so combo and its popup timer
     * stay in step.
     */
    private byte state;

    /**
     * Length of the current chain of removal rounds: raised on each entry to state 3, cleared on
     * entry to state 0, and a multiplier on every round's points.
     */
    private int combo;

    /**
     * Score as displayed, counting up 3 per rendered frame until it reaches score.
     */
    private int shownScore;

    private int score;

    /**
     * Index into LevelConfig.levelSizes and levelScores; shown to the player as gate + 1.
     */
    private int gate;

    /**
     * Frames left for the combo popup, restarted at 10 by setState and counted down in render.
     */
    private int comboTimer;

    private int seconds;

    /**
     * Elapsed time as minutes-tens, minutes-units, slot 2 fixed at 10, seconds-tens and
     * seconds-units.
     */
    private int[] timeDigits;

    private long now;

    /**
     * Time the last second was counted; set when the intro ends, so the intro's duration is not
     * counted.
     */
    private long lastTick;

    private int reserved;

    /**
     * Points gained since the gate last rose; only read outside mode 0.
     */
    private int pendingScore;

    private boolean started;

    /**
     * While set, update only advances introStep and returns, so neither timer nor board moves.
     */
    private boolean intro;

    private int introStep;

    /**
     * 0 selects the game won by passing gate thresholds; any other value selects the game where
     * gates rise with pendingScore and the final score is saved.
     */
    private int mode;

    public TimedLevelScreen(final GameScreen screen)
    {
        this.board = null;
        this.overlay = null;
        this.state = 0;
        this.combo = 0;
        this.shownScore = 0;
        this.score = 0;
        this.gate = 0;
        this.comboTimer = 0;
        this.seconds = 0;
        this.timeDigits = new int[5];
        this.mode = 0;
        this.tray = new Cursor();
        this.now = 0L;
        this.lastTick = 0L;
        this.reserved = 0;
        this.pendingScore = 0;
        this.started = false;
        this.intro = false;
        this.introStep = 0;
        this.screen = screen;
    }

    @Override
	public final void handleCommand(final int command) {
        switch (command) {
            default: {
                return;
            }
            // Resets score, timer and combo and starts the intro; the board is not touched here,
            // and update still returns early until command 20 has built one.
            case 30: {
                this.started = false;
                this.combo = 0;
                this.comboTimer = 0;
                this.pendingScore = 0;
                this.seconds = 0;
                this.score = 0;
                this.shownScore =0;
                this.intro = true;
                this.introStep = 0;
                this.timeDigits = new int[5];
                this.timeDigits[2] = 10;
                break;
            }
            case 20: {
                // Outside mode 0 play begins at gate 5; in mode 0 the gate given through setGate
                // is kept.
                if (this.mode != 0) {
                    this.gate = 5;
                }
                // The new board replaces any earlier one, and the tray is emptied so no lifted
                // stack carries over.
                this.board = new Board(this);
                this.tray.reset();
            }
        }
    }

    @Override
	public final void update() {
    	
        // Nothing runs until command 20 has created a board.
        if(this.board == null) {
        	return;
        }
    	if (this.intro) {
            if (this.introStep == 0) {
                this.introStep = 1;
            }
            // Trace with a 320-pixel screen: 2, 4, 8, 16, 32, then +30 per tick up to 332, so the
            // intro lasts 15 ticks.
            if (this.introStep > 30) {
                this.introStep += 30;
            }
            else {
                this.introStep <<= 1;
            }
            if (this.introStep > DisplayInfo.getInstance().getHeight()) {
                this.intro = false;
                // Starting the clock here keeps the intro out of the elapsed time.
                this.lastTick = System.currentTimeMillis();
            }
            return;
        }
        switch (this.state) {
            default:
                break;
            case 0: {
                this.now = System.currentTimeMillis();
                // A second is counted only after more than 1000 ms, and lastTick jumps to now, so
                // time past the second is not carried into the next one.
                if (this.now - this.lastTick > 1000L) {
                    ++this.seconds;
                    this.lastTick = this.now;
                    // Example: 125 seconds gives 2 minutes and 5 seconds, so the digits read 0, 2,
                    // 10, 0, 5; the minutes-tens digit is capped at 9.
                    this.timeDigits[0] = this.seconds / 60 / 10;
                    if (this.timeDigits[0] > 9) {
                        this.timeDigits[0] = 9;
                    }
                    this.timeDigits[1] = this.seconds / 60 % 10;
                    this.timeDigits[2] = 10;
                    this.timeDigits[3] = this.seconds % 60 / 10;
                    this.timeDigits[4] = this.seconds % 10;
                }
                break;
            }
            case 4:
                break;
            case 1: {
                boolean moved = false;
                // Gravity pass over the 8 columns from bottom row 14 upward: once an empty cell is
                // seen, every block above it moves down one row and is put in state 3. A column
                // with a gap at 14 and blocks at 13 and 12 ends with blocks at 14 and 13. The pass
                // repeats each tick until nothing moves.
                for (int i = 0; i < 8; ++i) {
                    int gapFound = 0;
                    for (int j = 14; j >= 0; --j) {
                        if (gapFound == 0) {
                            if (board.cells[j][i] == null) {
                                gapFound = 1;
                            }
                        }
                        else if (board.cells[j][i] != null) {
                            moved = true;
                            board.cells[j][i].setState((byte)3);
                            board.cells[j + 1][i] = board.cells[j][i];
                            board.cells[j][i] = null;
                        }
                    }
                }
                // With nothing left to fall, the board is checked for matches.
                if (!moved) {
                    this.setState((byte)2);
                    break;
                }
                break;
            }
            case 2: {
                // Removed groups set off bombs and open a new chain round in state 3; with no
                // match the chain ends and control returns to the player in state 0.
                final int removed = this.board.removeGroups();
                if (removed > 0) {
                    this.board.triggerBombs();
                    this.setState((byte)3);
                    break;
                }
                this.setState((byte)0);
                break;
            }
            case 3: {
                // Clears finished blocks; the board is settled when no block is still in state 1
                boolean settled = true;
                for (int row = 0; row < 15; ++row) {
                    for (int col = 0; col < 8; ++col) {
                        if (board.cells[row][col] != null) {
                            if (board.cells[row][col].getState() == 1) {
                                settled = false;
                            }
                            else if (board.cells[row][col].getState() == 2) {
                                // Blocks in state 2 have finished and leave the grid; a block
                                // still in state 1 keeps the board unsettled for another tick.
                                board.cells[row][col] = null;
                            }
                        }
                    }
                }
                // Once settled, state 1 lets blocks drop into the cleared cells, and the round is
                // scored.
                if (settled) {
                    this.setState((byte)1);
                    // Points are 4 × levelSizes[gate] × combo, plus twice (matchCount − 4) ×
                    // levelSizes[gate] × combo for matches over 4; with a size of 10, combo 2 and
                    // 6 matched, that is 80 + 80 = 160.
                    int points = 4 * LevelConfig.levelSizes[this.gate] * this.combo;
                    if (this.board.getMatchCount() > 4) {
                        points += (this.board.getMatchCount() - 4) * LevelConfig.levelSizes[this.gate] * this.combo << 1;
                    }
                    this.score += points;
                    this.pendingScore += points;
                    if (this.mode == 0) {
                        // Mode 0 is won when score exceeds the current gate's threshold: the
                        // result is set to 0, the next gate's flag is saved and the screen moves
                        // to state 21. The bounds check stops any win test past the last
                        // threshold.
                        if (this.gate < LevelConfig.levelScores.length && this.score > LevelConfig.levelScores[this.gate]) {
                            if (this.mode == 0) {
                                this.screen.setResultLevel(0);
                                SaveStore.getInstance().setFlag(this.gate + 1);
                                this.screen.setState((byte) 21);
                            }
                            else {
                                ++this.gate;
                            }
                        }
                        break;
                    }
                    // Outside mode 0 the gate rises once pendingScore passes a quarter of its
                    // threshold (501 points against a threshold of 2000), and pendingScore starts
                    // again from 0.
                    if (this.gate < LevelConfig.levelScores.length && this.pendingScore > LevelConfig.levelScores[this.gate] / 4) {
                        this.pendingScore = 0;
                        ++this.gate;
                    }
                    break;
                }
                break;
            }
        }
        // The flag passed to board.update is true only in states 0 and 2. A false result ends the
        // game: result 3 in mode 0, otherwise result 2 with the score saved.
        if (!this.board.update(this.state != 3 && this.state != 1 && this.state != 4)) {
            if (this.mode == 0) {
                this.screen.setResultLevel(3);
                this.screen.setState((byte)21);
            }
            else {
                this.screen.setResultLevel(2);
                this.screen.setState((byte)21);
                SaveStore.getInstance().addScore(this.score);
            }
        }
    }
    
    @Override
	public final boolean isPaused() {
        return false;
    }

    @Override
	public final void handleKey(final int key) {
        // The three key masks are tested in order, so a key matching the first never reaches the
        // others; lifting and dropping also need state 0.
        if (Painter.hasKey(key, 4112)) {
            if (this.canSlide(-1)) {
                this.tray.moveBy(-1);
            }
        }
        else if (Painter.hasKey(key, 8256)) {
            if (this.canSlide(1)) {
                this.tray.moveBy(1);
            }
        }
        else if (Painter.hasKey(key, 16416) && this.state == 0) {
            // Empty tray: scan the tray's column from the top (rows 0 to 13), lift the first block
            // and the following blocks of its type, and stop at the first different type. A column
            // reading A, A, B from the top lifts two blocks; a top block of type 10 cannot be
            // lifted.
            if (this.tray.getHeldBlock() == null) {
                int count = 0;
            	Block heldBlock = null;
                byte type = 0;
                final int column = tray.getColumn();
                for (int i = 0; i < 14; i++) {
                	if (board.cells[i][column] != null) {
                        if (count == 0) {
                            count = 1;
                            type = board.cells[i][column].getType();                        
                            if (type == 10) {
                                return;
                            }
                            heldBlock = board.cells[i][column];
                            board.cells[i][column] = null;
                        }
                        else {
                            if (type != board.cells[i][column].getType()) {
                                break;
                            }
                            board.cells[i][column] = null;
                            count++;
                        }
                    }
                }
                // An empty column leaves the tray as it was.
                if (count != 0) {
                    tray.hold(heldBlock, count);
                }               
                return;
            }
            // With a stack held, the drop result picks the next step: -1 ends the game as in
            // update, 10 goes straight to state 3 as a new chain round, and any other value checks
            // matches in state 2.
            final int dropped = this.board.dropPiece(this.tray);
            if (dropped == -1) {
                if (this.mode == 0) {
                    this.screen.setResultLevel(3);
                    this.screen.setState((byte)21);
                }
                else {
                    this.screen.setResultLevel(2);
                    this.screen.setState((byte)21);
                    SaveStore.getInstance().addScore(this.score);
                }
            }
            else if (dropped == 10) {
                this.setState((byte)3);
            }
            else {
                this.setState((byte)2);
            }
        }
    }

    private boolean canSlide(final int step) {
        // Allows the slide when the tray reports it cannot move by step, or when the target
        // column's height is at least the number of held blocks; with 3 held, a column of height 2
        // refuses the slide.
        return !this.tray.canMove(step) || this.board.getColumnHeight(this.tray.getColumn() + step) >= this.tray.getHeldCount();
    }

    @Override
	public final void render(final Graphics graphics) {
    	if(this.board == null)
    		return;
    	// Drawn back to front: background, board, header, score and combo popup, with the tray
    	// last on top.
    	Painter.drawImage(graphics, Painter.loadImage("/gamebg.png"), 0, 0, 0);
    	
        board.paint(graphics);
        
        
        final int centerX = this.screenWidth >> 1;
        Painter.loadImage("/gate.png").getHeight();
        if(mode == 0)
        {
        	Painter.drawImage(graphics, Painter.loadImage("/gate.png"), centerX, 10, Graphics.VCENTER | Graphics.RIGHT);
        	Painter.drawNumber(graphics, Painter.loadImage("/gatenum.png"), false, gate + 1, centerX + 20, 10, Graphics.VCENTER | Graphics.LEFT);	
        }
        else
        {
        	Painter.drawImage(graphics, Painter.loadImage("/tiaoz.png"), centerX, 10, Graphics.VCENTER | Graphics.HCENTER);
        }
               
        
        
        final int bottomY = this.screenHeight - 10;
        // The shown score catches up 3 per frame, so a 30-point gain takes 10 frames; the
        // animation's speed therefore follows the render rate.
        if (this.shownScore < this.score) {
            this.shownScore += 3;
            if (this.shownScore > this.score) {
                this.shownScore = this.score;
            }
        }
        if(mode == 0)
        {
        	Painter.drawNumber(graphics, Painter.loadImage("/gatenum.png"), false, this.shownScore, 174, bottomY, Graphics.VCENTER | Graphics.RIGHT);
            // At gate 16 the target shown is levelScores[15]; otherwise it is the current gate's
            // threshold, passed negated with the flag set.
            if (gate == 16)
            	Painter.drawNumber(graphics, Painter.loadImage("/num5.png"), true, -LevelConfig.levelScores[gate - 1], 174, bottomY, Graphics.VCENTER | Graphics.LEFT);
            else
            	Painter.drawNumber(graphics, Painter.loadImage("/num5.png"), true, -LevelConfig.levelScores[gate], 174, bottomY, Graphics.VCENTER | Graphics.LEFT);
        }
        else
        {
        	Painter.drawNumber(graphics, Painter.loadImage("/gatenum.png"), false, this.shownScore, 174, bottomY, Graphics.VCENTER | Graphics.HCENTER);

        }
        // The popup appears only from the second chain round on; as comboTimer counts down from
        // 10, its y moves from 120 to 30.
        if (this.combo > 1 && this.comboTimer > 0) {
            --this.comboTimer;
            Painter.drawImage(graphics, Painter.loadImage("/combo_str.png"), screenWidth >> 1, 30 + comboTimer * 10, Graphics.TOP | Graphics.HCENTER);
        }
        tray.paint(graphics);
    }

    private void setState(final byte newState) {
        // Entering state 0 ends the chain; entering state 3 counts one more round and restarts the
        // 10-frame popup.
        if (newState == 0) {
            this.combo = 0;
        }
        else if (newState == 3) {
            ++this.combo;
            this.comboTimer = 10;
        }
        this.state = newState;
    }

    /**
     * Sets the starting gate; outside mode 0, command 20 replaces it with 5.
     */
    public final void setGate(final int gate) {
        this.gate = gate;
    }

    public final int getScore() {
        return this.score;
    }

    public final void setMode(final int mode) {
        this.mode = mode;
    }

    public final int getGate() {
        return this.gate;
    }

    public final int getMode() {
        return this.mode;
    }
}
