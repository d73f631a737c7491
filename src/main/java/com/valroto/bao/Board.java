/*
 * Keeps a 15×8 grid of Block cells: rows 0 to 13 are the play field and row 14 is the incoming
 * row, drawn sliding up into place. update advances state-1 cells, clears state-2 cells and, on a
 * timer, calls spawnRow, which shifts every column up one row and fills row 14 with random types
 * chosen by gate. dropPiece stacks the cursor's held blocks into a column in state 3. removeGroups
 * then flood-fills from those state-3 seeds and leaves groups of four or more in state 1.
 * triggerBombs reacts to state-1 neighbours of type-10 cells.
 */
package com.valroto.bao;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DisplayInfo;
import unnamed.Painter;

/**
 * 游戏板 管理宝石网格
 */
public final class Board implements LevelConfig {

    /**
     * 核心的 宝石数据
     */
    public Block cells[][];
    
    
    /**
     * Supplies the gate index and the tray whose column and held count spawnRow checks before
     * shifting rows.
     */
    private TimedLevelScreen game;

    /**
     * 生成新行的时间间隔
     */
    private int dropDelay = 1000;
    private int anchors[] = new int[4];
    /**
     * 新行计数 负值时作为底行滑入偏移
     */
    private int dropCounter = 0;
    /**
     * 上次下落计时时间
     */
    private long lastDropTime = 0L;
    /**
     * 创建宝石震动抖动偏移标记
     */
    private int shakeOffset = 0;
    /**
     * 需要清除的宝石坐标
     */
    private Vector removedCells = new Vector();
    
    /**
     * Type that the current flood fill matches against; removeGroups and floodFill share it, and
     * floodFill may replace it while it is above 9.
     */
    private int currentColor;
    /**
     * 宝石消除时 取决数量
     * 0 表示 无消除
     */
    private int matchCount = 0;

    /**
     * 构造游戏对象
     */
    public Board(TimedLevelScreen game) {
        this.game = game;
        cells = new Block[15][8];

        //初始化消除数量为0
        matchCount = 0;

        // Each spawn shifts earlier rows up, so three calls fill rows 12, 13 and 14; game.tray
        // must already be set because spawnRow reads it, and the last call leaves dropCounter at
        // -15 and shakeOffset at 15.
        for(int i = 0; i < 3; i++) {
            spawnRow();
        }
       
        anchors[0] = 23 + 0 * 28 - 14;
        anchors[1] = 65 + 0 * 15 - 7;
        anchors[2] = 224;
        anchors[3] = 210;
        // levelDelays comes from LevelConfig and is indexed by gate, so the gate must be a valid
        // index into it.
        dropDelay = levelDelays[game.getGate()];
    }

    /**
     * 每帧更新宝石状态 并按时生成新行
     * @return false 表示新行无法生成
     */
    public final boolean update(boolean willDrop) {
        // Row 14 is included here, so cells in the incoming row are also advanced or cleared.
        for(int i = 0; i < 15; i++)
        {
            for(int j = 0; j < 8; j++)
            {
                if(cells[i][j] != null)
                {
                    if(cells[i][j].getState() == 1)
                        cells[i][j].advance();
                    else
                    if(cells[i][j].getState() == 2)
                        cells[i][j] = null;
                }
            }

        }

        if(willDrop)
        {
            if(System.currentTimeMillis() - lastDropTime > (long)dropDelay)
            {
                lastDropTime = System.currentTimeMillis();
                // Each elapsed delay adds one; after a spawn the counter runs from -15 up to 0
                // (the slide offset), then to 4, when the next spawn is tried, so spawns are 19
                // delays apart; if spawnRow fails, the counter stays above 3 and the method
                // returns false.
                if(++dropCounter > 3 && !spawnRow())
                    return false;
            }
        }
        return true;
    }
    /**
     * 绘制函数
     */
    public final void paint(Graphics g) {
        // The offset drops by 5 before drawing, so after a spawn the grid is drawn 10, then 5,
        // then 0 pixels lower.
        if(shakeOffset > 0)
        {
            shakeOffset -= 5;
            if(shakeOffset < 0)
                shakeOffset = 0;
        }
        // Row i and column j are drawn at x = 23 + j*28 and y = 65 + i*15, the same spacing Cursor
        // uses.
        for(int i = 0; i < 14; i++)
        {
            for(int j = 0; j < 8; j++)
                if(cells[i][j] != null)
                    cells[i][j].paint(g, 23 + j * 28, 65 + i * 15 + shakeOffset);

        }

        // Row 14 is drawn 5 pixels below its grid slot and gets dropCounter as its slide offset
        // only while that is not positive.
        for(int k = 0; k < 8; k++)
            if(cells[14][k] != null)
                cells[14][k].paintSlide(g, 23 + k * 28, 65 + 14 * 15 + 5, dropCounter <= 0 ? dropCounter : 0);

        Image image = Painter.loadImage("/btmd.png");
        Painter.drawImage(g, image, DisplayInfo.getInstance().getCenterX(), 256, Graphics.TOP | Graphics.HCENTER);
    }
    
    /**
     * 所有宝石上移一行 并在底部生成新行
     */
    private boolean spawnRow()
    {
        // Fails when a column has both of its top two rows filled, because the upward shift would
        // then overwrite row 0.
        for(int i = 0; i < 8; i++)
            if(cells[0][i] != null && cells[1][i] != null)
                return false;

        // Also fails when the tray holds at least as many blocks as there are empty cells above
        // the first block in the tray's column.
        if(game.tray.getHeldCount() >= getColumnHeight(game.tray.getColumn()))
            return false;
        // Rows are walked top-down, so each cell moves into a slot that is already empty; a filled
        // row 0 above an empty row 1 stays in place.
        for(int k = 0; k < 8; k++)
        {
            for(int i1 = 1; i1 < 15; i1++)
            {
                if(cells[i1][k] == null)
                    continue;
                cells[i1 - 1][k] = cells[i1][k];
                cells[i1][k] = null;
            }

        }

        for(int l = 0; l < 8; l++)
        {
            // Gate 0 gives types 0 to 3; gates 1 to 4 give 10 + roll % gate when roll < 5, e.g.
            // gate 2 and roll 3 give 11; gates 5 to 9 give 10 to 13 when roll < 7, else 0 to 4;
            // later gates give 10 to 13 or 0 to 6.
            int type = 0;
            byte roll = (byte)Painter.randomInt(0, 99);
            int gate;
            switch(gate = game.getGate())
            {
                case 0:
                    type = roll % 4;
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                    if(roll < 5)
                        type = 10 + roll % gate;
                    else
                        type = roll % 4;
                    break;

                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    if(roll < 7)
                        type = 10 + roll % 4;
                    else
                        type = roll % 5;
                    break;

                default:
                    if(roll < 7)
                        type = 10 + roll % 4;
                    else
                        type = roll % 7;
                    break;
            }

            cells[14][l] = new Block(type);
        }
        
        // Starts the new row 15 pixels low for the slide and starts the shake.
        dropCounter = -15;
        shakeOffset = 15;
        return true;
    }

    /**
     * 移除方块 以组为单位
     * 返回待消除宝石的数量
     */
    public final int removeGroups()
    {
        // Only cells in state 3, which dropPiece sets, seed a search; floodFill moves the cells it
        // reaches to state 1, so cells it has reached no longer seed a search.
        removedCells.removeAllElements();
        Vector vector = new Vector();
        Vector vector1 = new Vector();
        for(int i = 0; i < 14; i++)
        {
            for(int j = 0; j < 8; j++)
            {
                if(cells[i][j] == null || cells[i][j].getState() != 3)
                    continue;
                vector.removeAllElements();
                vector1.removeAllElements();
                vector.addElement(new int[] {
                    i, j
                });
                currentColor = cells[i][j].getType();
                while(vector.size() != 0)
                    floodFill(vector, vector1, currentColor);
                // Groups of four or more are kept in state 1 and counted; smaller groups are reset
                // to state 0, e.g. a three-cell group is reset and adds nothing to the count.
                if(vector1.size() > 3)
                {
                    Enumeration enumeration = vector1.elements();
                    while(enumeration.hasMoreElements())
                    {
                        removedCells.addElement(enumeration.nextElement());
                    }
                } else
                {
                    Enumeration enumeration1 = vector1.elements();
                    while(enumeration1.hasMoreElements())
                    {
                        int ai[] = (int[])enumeration1.nextElement();
                        cells[ai[0]][ai[1]].setState((byte)0);
                    }

                    vector1.removeAllElements();
                }
            }

        }

        matchCount = removedCells.size();
        return removedCells.size();
    }

    /**
     * 消除函数 集体迭代同值宝石 左右上下
     *
     * @param vector 待检查的位置
     * @param vector1 需要清除宝石
     * @param color 当前匹配的宝石类型
     */
    private void floodFill(Vector vector, Vector vector1, int color)
    {
        // Only the entries already queued when the call starts are handled, so each call covers
        // one breadth-first layer and removeGroups repeats it until the queue is empty.
        for(int j1 = vector.size(); j1 > 0; j1--)
        {
            int ai[] = (int[])vector.elementAt(0);
            int l = 1;
            vector.removeElementAt(0);
            if(cells[ai[0]][ai[1]] == null)
                continue;
            // A result of 0 or 1 accepts the cell; any other result skips it.
            int k = cells[ai[0]][ai[1]].checkMatch(color);
            if(k != 1 && k != 0)
                continue;
            // While the colour is above 9, each accepted cell's type replaces it, so the next
            // layers match against the first type of 9 or lower that is accepted.
            if(currentColor > 9)
                currentColor = cells[ai[0]][ai[1]].getType();
            cells[ai[0]][ai[1]].setState((byte)1);
            vector1.addElement(ai);
            // 只有结果为1时才继续向四周扩展
            if(k != 1)
                continue;
            
            // Neighbours are queued without a state check, so one cell can be queued more than
            // once.
            if(isOccupied(ai[0] - l, ai[1])) {
                vector.addElement(new int[] {
                    ai[0] - l, ai[1]
                });
            }
            if(isOccupied(ai[0] + l, ai[1])) {
                vector.addElement(new int[] {
                    ai[0] + l, ai[1]
                });
            }
            if(isOccupied(ai[0], ai[1] - l)) {
                vector.addElement(new int[] {
                    ai[0], ai[1] - l
                });
            }
            if(isOccupied(ai[0], ai[1] + l)) {
                vector.addElement(new int[] {
                    ai[0], ai[1] + l
                });
            }
        }

    }
    /**
     * 判断cells数组某个位置是否在范围内且有宝石
     * @return boolean true:有宝石 false:越界或为空
     */
    private boolean isOccupied(int x, int y)
    {
        // Row 14 counts as empty, so a group never extends into the incoming row.
        if(x >= 0 && x < 14 && y >= 0 && y < 8)
        {
            if(cells[x][y] != null) {
                return true;
            }
            return false;
        } else
        {
            return false;
        }
    }
    /**
     * 获取宝石消除数
     */
    public final int getMatchCount()
    {
        return matchCount;
    }

    /**
     * 放下游标持有的宝石
     *
     * @param cursor 当前游标
     * @return 10 表示放下特殊宝石 0 表示成功 -1 表示失败
     */
    public final int dropPiece(Cursor cursor)
    {
        int i = cursor.getColumn();
        int j = cursor.getHeldCount();
        byte byte0 = cursor.getHeldBlock().getType();
        int k = -1;
        // Finds the lowest empty cell in rows 0 to 13 of the column; -1 means the column is full.
        for(int l = 13; l >= 0; l--)
        {
            if(cells[l][i] != null)
                continue;
            k = l;
            break;
        }

        // There must be at least as many rows above k as blocks held, e.g. k = 2 allows two blocks
        // (rows 2 and 1) but not three.
        if(k == -1 || k < j)
        {
            return -1;
        } else
        {
            for(int i1 = 0; i1 < j; i1++)
            {
                // Each dropped block is new and in state 3, which makes it a seed for
                // removeGroups.
                Block drop = new Block(byte0);
                drop.setState((byte)3);
                cells[k - i1][i] = drop;
            }

            // Type 10 is not above 10 and takes the plain path returning 0.
            if(cursor.getHeldBlock().getType() > 10)
            {
                // Row of the top dropped block; e.g. k = 9 and three blocks give row 7.
                int j1 = k - j + 1;
                switch(cursor.getHeldBlock().getType())
                {
                    // Marks every cell in that row, and sets the count to 10 directly.
                    case 11:
                        for(int k1 = 0; k1 < 8; k1++)
                            if(cells[j1][k1] != null)
                                cells[j1][k1].setState((byte)1);

                        matchCount = 10;
                        break;

                    // Marks that column from the top dropped block down to row 13.
                    case 12:
                        for(int l1 = j1; l1 < 14; l1++)
                            if(cells[l1][cursor.getColumn()] != null)
                                cells[l1][cursor.getColumn()].setState((byte)1);

                        matchCount = 10;
                        break;

                    case 13:
                        // Rebuilds the column from that row through row 14 with one random type
                        // shared by all the new blocks, and sets the count to 0.
                        int j2 = Painter.randomInt(0, 4);
                        for(int i2 = j1; i2 < 15; i2++)
                            cells[i2][cursor.getColumn()] = new Block(j2);

                        matchCount = 0;
                        break;
                }
                cursor.hold(null, -1);
                return 10;
            } else
            {
                cursor.hold(null, -1);
                return 0;
            }
        }
    }
    /**
     * 获取某列顶部的空位数
     */
    public final int getColumnHeight(int index)
    {
        int i;
        // Counts the empty cells above the first block from row 0 down; an empty column returns 15
        // because row 14 is counted.
        for(i = 0; i < 15; i++)
            if(cells[i][index] != null)
                break;

        return i;
    }
    /**
     * 类型为10的宝石每有一个相邻的状态1宝石就触发一次
     */
    public final void triggerBombs()
    {
        // Each type-10 cell in rows 0 to 13 gets one onHit per orthogonal state-1 neighbour, up to
        // four per call.
        for(int i = 0; i < 14; i++)
        {
            for(int j = 0; j < 8; j++)
            {
                if(cells[i][j] == null || cells[i][j].getType() != 10)
                    continue;
                if(isMatchedCell(i, j + 1))
                    cells[i][j].onHit();
                if(isMatchedCell(i, j - 1))
                    cells[i][j].onHit();
                if(isMatchedCell(i - 1, j))
                    cells[i][j].onHit();
                if(isMatchedCell(i + 1, j))
                    cells[i][j].onHit();
            }

        }
    }
    /**
     * 该位置是否有状态为1的宝石
     */
    private boolean isMatchedCell(int x, int y)
    {
        // Unlike isOccupied, row 14 is in range here.
        if(x < 0 || y < 0 || x >= 15 || y >= 8)
        {
            return false;
        }
        if (cells[x][y] != null && cells[x][y].getState() == 1) {
            return true;
        }
        return false;
    }
}
