/*
 * Keeps level flags and a ten-entry score ranking in memory and in one record-store record: 16
 * flag ints followed by 10 score ints, 104 bytes in all. getInstance loads that record on first
 * use, or writes the zeroed defaults when the store has none. addScore and setFlag change the
 * arrays and then call save, which rewrites the whole record. Each access opens the store and
 * closes it in a finally block; close also sets the field to null, so the next access opens it
 * again.
 */
package com.valroto.bao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.DisplayInfo;

public final class SaveStore
{
    /**
     * 游戏信息存储
     */
    private RecordStore store;
    /**
     * 全局存储对象实例
     */
    private static SaveStore instance = null;
    /**
     * 关卡开启标志
     */
    private int[] flags = new int[16];
    /**
     * 记录点数 10名
     */
    private int[] scores = new int[10];
    /**
     * 存储rms库名
     */
    private String storeName = "";

    private SaveStore()
    {
        storeName = DisplayInfo.getInstance().getStoreName();
        store = null;
    }
    /**
     * 获取全局数据存储实例
     */
    public static SaveStore getInstance()
    {
        // The store is opened and closed once here; if reading fails part way through, values
        // already read keep their loaded data and the rest stay zero.
        if(instance == null)
        {
            instance = new SaveStore();
            instance.open();
            try
            {
                if(instance.getStore().getNumRecords() == 0)
                {
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                    for(int i = 0; i < instance.flags.length; i++)
                        dataoutputstream.writeInt(instance.flags[i]);

                    for(int j = 0; j < instance.scores.length; j++)
                        dataoutputstream.writeInt(instance.scores[j]);

                    byte abyte0[] = bytearrayoutputstream.toByteArray();
                    instance.getStore().addRecord(abyte0, 0, abyte0.length);
                } else
                {
                    // Record 1 is the single record that this class adds.
                    byte abyte1[] = instance.getStore().getRecord(1);
                    ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte1);
                    DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                    for(int k = 0; k < instance.flags.length; k++)
                        instance.flags[k] = datainputstream.readInt();

                    for(int l = 0; l < instance.scores.length; l++)
                        instance.scores[l] = datainputstream.readInt();

                }
            }
            catch(Exception ex)
            {
            }
            finally
            {
                instance.close();
            }
        }
        return instance;
    }

    /**
     * 保存数据到rms
     */
    private void save()
    {
        open();
        try
        {
            // Adds the record the first time; after that, record 1 is overwritten with the full
            // arrays.
            if(getStore().getNumRecords() == 0)
            {
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
                for(int i = 0; i < flags.length; i++) {
                    dataoutputstream.writeInt(flags[i]);
                }
                for(int j = 0; j < scores.length; j++)
                    dataoutputstream.writeInt(scores[j]);

                byte abyte0[] = bytearrayoutputstream.toByteArray();
                getStore().addRecord(abyte0, 0, abyte0.length);
            } else
            {
                ByteArrayOutputStream bytearrayoutputstream1 = new ByteArrayOutputStream();
                DataOutputStream dataoutputstream1 = new DataOutputStream(bytearrayoutputstream1);
                for(int k = 0; k < flags.length; k++) {
                    dataoutputstream1.writeInt(flags[k]);
                }
                for(int l = 0; l < scores.length; l++)
                    dataoutputstream1.writeInt(scores[l]);

                byte abyte1[] = bytearrayoutputstream1.toByteArray();
                getStore().setRecord(1, abyte1, 0, abyte1.length);
            }
        }
        catch(Exception ex)
        {
        }
        finally
        {
            close();
        }
    }
    
    /**
     * 新的分数 按从高到低插入排行
     */
    public final boolean addScore(int score) {
        // Walks up from the lowest entry while the new score beats it, moving each entry down one
        // slot. Example: scores {9,5,3,0...} with score 4 moves 3 down and ends as {9,5,4,3,...}. A
        // score not higher than the last entry changes nothing but is still saved.
        for(int i = scores.length - 1; i >= 0 && scores[i] < score; i--) {
            if(i < scores.length - 1) {
                scores[i + 1] = scores[i];
            }
            scores[i] = score;
        }
        save();
        // Always returns false.
        return false;
    }

    /**
     * 获取数据
     */
    public final int[] getScores() {
        // Returns the internal array itself, so changes a caller makes to it change the ranking.
        return scores;
    }
    /**
     * 获取标志数组
     * @return flags 
     */
    public final int[] getFlags() {
        // Entry 0 always reads as 1 through this getter; that change stays in memory until a later
        // save writes it.
        if(flags[0] == 0) {
            flags[0] = 1;
        }
        return flags;
    }
    /**
     * 关卡开启 标记
     * @param index 要开启的关卡序号
     */
    public final boolean setFlag(int index)
    {
        // An index of 16 or more changes nothing, but the data is still saved and false is
        // returned.
        if(index < flags.length) {
            flags[index] = 1;
        }
        save();
        return false;
    }
    /**
     * 打开数据库 必须保证使用后被关闭
     */
    private void open() {
        // Rejects a null name or one shorter than two characters before any store access; the name
        // is read in the constructor.
        if(storeName == null || storeName.length() < 2) {
            throw new IllegalArgumentException("Rms 库名未设置 或者 库名长度 <2");
        }
        if(null == store) {
            try {
                // The second argument creates the store if it does not yet exist.
                store = RecordStore.openRecordStore(storeName, true);
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * 关闭数据库
     */
    private void close() {
        if(null != store) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
            store = null;
        }
    }
    /**
     * 返回 RecordStore 对象
     * 若没打开则打开它
     * 使用完必须调用 close关闭数据库
     */
    private RecordStore getStore()
    {
        if(store == null)
        {
            open();
        }
        return store;
    }

}
