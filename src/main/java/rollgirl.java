/*
 * Runs a lane-based side-scrolling skating game on a 176x208 screen, drawing through the Graphics
 * from getBufferGraphics and reading keys through dequeue and isKeyDown. gameLoop loads every
 * image and starts the MIDI music, then loops over the main menu, which dispatches to playGame,
 * the score table or the text pages. playGame runs up to three levels: loadLevel fills the object
 * arrays from a map resource, and runLevel repeats spawnPendingObjects, updateWorld and drawScene
 * about six times a second, moving map objects into the parallel sprite arrays as scrollX grows.
 * Every screen loop shares the frame clock refTime through resetFrameTimer and waitFrame, and the
 * music flags musicOn, musicClosed, wasPaused and scoreTable.soundOn.
 */
import com.teltetro.n40.Application;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// ===================
// Class rollgirl
// ===================

public class rollgirl extends Application {
    // Audio系统
    private Player player;                    // MIDI播放器
    /**
     * Live music switch; the menu resets it every frame from the saved scoreTable.soundOn.
     */
    public boolean musicOn = true;                   // 音乐开关
    /**
     * Set by each screen loop when isHidden reports true, after stopping the music; the first
     * visible pass afterwards calls playMusic and clears it. It is static, so it is shared by all
     * instances.
     */
    public static boolean wasPaused = false;              // 游戏被隐藏标志
    /**
     * True while no player is open. playMusic only acts when it is true and stopMusic only when it
     * is false, so callers set it around those calls to force or suppress a restart.
     */
    public boolean musicClosed = true;               // 音乐播放器状态
    
    // 游戏常量
    static final int SCREEN_WIDTH = 176;                // 屏幕宽度
    static final int SCREEN_HEIGHT = 208;               // 屏幕高度
    /**
     * Serves as a general step size, not only for animation: the world scrolls and ground sprites
     * shift 8 px per frame, a lane step is 6 px, and the player's Y range is 16 to 88 (2 and 11
     * times this value).
     */
    static final int ANIMATION_SPEED = 8;              // 动画速度
    static final int GROUND_HEIGHT = 24;               // 地面高度
    /**
     * Popup slot count; the popup arrays are sized by it.
     */
    static final int NUM_POPUPS = 3;                 // 提示图标数量  
    // 入口点游戏过程
    public void gameLoop() {
        // 获取绘图对象
        graphics = this.getBufferGraphics();
        // DirectGraphics is needed for fillPolygon with an ARGB colour, which lays the 0x7f000000
        // translucent shade over the pause screen and the text pages.
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        
        // 初始化随机数生成器
        random = new Random();
        scoreTable = new ScoreTable();
        // 打开背光
        try { 
            // Backlight on at level 100; any exception is swallowed so devices without this
            // control still start.
            DeviceControl.setLights(0, 100);
        } catch (Exception e){ 
        }
        // 默认设置
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, 
                                             Font.STYLE_PLAIN, 
                                             Font.SIZE_SMALL));
        try {
            // 显示闪屏
            {
                // Drawn centred at (88, 104), the middle of the screen, on white while the rest
                // loads.
                Image splash = Image.createImage("/logo_monternet.png");
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                graphics.drawImage(splash, 88, 104, 
                                          Graphics.HCENTER | Graphics.VCENTER);
                if (!isHidden()) requestRepaint();
                System.gc();
            }
            // 加载图像
            {
                // One image array per sprite type, in spriteNames order. A frame count of 0 loads
                // the single file name.png; a count n loads name1.png to nameN.png, so cone with 2
                // loads cone1.png and cone2.png.
                objectImages = new Image[spriteNames.length][];
                for (int i = 0; i < spriteNames.length; i++) {
                    if (spriteFrameCounts[i] == 0) {
                        objectImages[i] = new Image[1];
                        objectImages[i][0] = Image.createImage("/"
                                                               + spriteNames[i]
                                                               + ".png");
                    }
                    else {
                        objectImages[i] = new Image[spriteFrameCounts[i]];
                        for (int j = 0; j < spriteFrameCounts[i]; j++) {
                            objectImages[i][j] = 
                                Image.createImage("/" + spriteNames[i]
                                                  + (j + 1) + ".png");
                        }
                    }
                }
            }
            drawProgress(45);

            {
                // Nine player frames; drawSprite uses 0 to 3 for skating, 4 for jumping and
                // skidding, 5 for rolling, 6 and 7 when hurt and 8 when dying.
                playerFrames = new Image[9];
                for (int i = 0; i < 9; i++) {
                    playerFrames[i] = Image.createImage("/p" + (i + 1) + ".png");
                    drawProgress(i);
                }
                footImages = new Image[2];
                footImages[0] = Image.createImage("/foot1.png");
                footImages[1] = Image.createImage("/foot2.png");
                flowerImage = Image.createImage("/flower.png");
            }
            drawProgress(60);
            {
                // Sprite slots hold 256 entries (map objects, spawned wheels and bombs, and one
                // spare for the player's entry in drawScene); scenery holds 64. They are allocated
                // once here and reused by every level.
                spriteType = new byte[256];
                spriteX = new short[256];
                spriteY = new byte[256];
                spriteLift = new byte[256];
                spriteFrame = new byte[256];
                spriteSub = new short[256];
                spritePhase = new short[256];
                spriteTimer = new short[256];
                drawOrder = new short[256];
                effectSprite = new byte[64];
                effectX = new short[64];
                effectY = new byte[64];
                effectSpeed = new byte[64];
            }
            drawProgress(75);
            
            {
                // readResource throws IOException when /song.bin is missing, which ends loading
                // and shows the error screen below.
                readResource("/song.bin");
                
                // 按保存的设置开始或停止音乐
                if (scoreTable.soundOn && musicOn) {
                    playMusic();
                    musicClosed = false;
                } else {
                    stopMusic();
                    musicClosed = true;
                }
                
            }
            // 完成加载
            drawProgress(100);
            System.gc();
            
            // 主循环
            int command = 0;
            // Loops until a menu choice sets command or the game is hidden; the menu is shown
            // again each time the chosen screen returns.
            while (command == 0 && !isHidden()) {
                // 显示主菜单
                int choice = showMainMenu();
                System.gc();
                // 处理菜单选择
                switch (choice) {
                case 0: // 开始新游戏
                    playGame();
                    break;
                // showMainMenu never returns 1: selecting the sound item toggles
                // scoreTable.soundOn inside the menu instead of ending it.
                case 1: // 声音
                    break;
                case 2: // 高分
                    showHighScores(-1);
                    break;
                case 3: // 帮助
                    showTextPage("/instructions_c.txt",null,null);
                    break;
                case 4: // 关于
                    showTextScroll("/about_c.txt",null,-1);
                    break;
                // Reached for -1, which showMainMenu returns for key 17.
                default: // 退出
                    command = 1;
                    break;
                }

                System.gc();
            }

        }
        catch (Throwable t) {
            // The clip may still be narrowed when the error hits, down to one row in
            // showTextPage, so it is reset before the error screen is painted.
            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            // 显示错误信息
            graphics.setColor(0x0000ff);
            graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            graphics.setColor(0xffffff);
            graphics.drawString((t instanceof OutOfMemoryError) ? 
                                "内存不够" : "未知错误", 
                                SCREEN_WIDTH / 2, 96, 
                                Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("按任意键退出", SCREEN_WIDTH / 2, 
                                SCREEN_HEIGHT - 10, 
                                Graphics.BOTTOM | Graphics.HCENTER);
            // 等待用户按键退出
            setEventsEnabled(true);
            resetFrameTimer();
            // Waits in 100 ms frames until dequeue yields a key without the 0x80 bit; -1 and
            // high-bit codes keep it waiting, and then gameLoop returns.
            do {
                if (!isHidden()) waitFrame(100);
                byte key = dequeue();
                if (key == -1 || (key & 0x80) != 0) continue;
                else break;
            } while (true);
            return;
        }
        
    }
    
        // 音乐控制方法
        private void startMusic() throws Exception {
            // Builds the player from /song.mid and takes it through realize and prefetch so that
            // start can begin at once; playback itself is started by playMusic.
            player = Manager.createPlayer(this.getClass().getResourceAsStream("/song.mid"), "audio/midi");
            if (player != null && player.getState() != Player.CLOSED) {
                player.realize();
                player.prefetch();
            }
        }
        
        /**
         * Recreates and starts the player only when musicOn and musicClosed are both true, so
         * repeated calls while the music runs do nothing.
         */
        private void playMusic() {
            try {
                // 如果音乐开关开启且播放器已关闭，则启动音乐
                if (musicOn&&musicClosed ) {
                    // musicClosed is cleared before stopMusic so that its guard passes and any
                    // player still held is closed; that close sets musicClosed back to true, which
                    // is why several callers assign false again after playMusic returns.
                    musicClosed = false;
                    stopMusic();
                    startMusic();
                    if (player != null && player.getState() == Player.PREFETCHED) {
                        // A loop count of -1 repeats the MIDI without end.
                        player.setLoopCount(-1);
                        player.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Closes the player when it is marked open, so hiding the game stops the music.
         */
        private void stopMusic() {
            try {
                // A player marked closed is left alone, so among repeated calls only the first
                // closes and releases the player.
                if (player != null&&!musicClosed) {
                    musicClosed = true;
                    player.close();
                    player = null;
                    System.gc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        
        // 绘制加载进度条
        private void drawProgress(int p) {
            // Draws a 70x8 frame at (29, 83) with 2 px sides and fills its 66x4 inside from x 31
            // in proportion to p.
            graphics.setColor(0x008aad);
            graphics.fillRect(29, 83, 70, 2);
            graphics.fillRect(29, 89, 70, 2);
            graphics.fillRect(29, 83, 2, 8);
            graphics.fillRect(97, 83, 2, 8);
            graphics.setColor(0x00cfff);
            // p is a percentage: 75 gives 75*66/100 = 49 px, 100 gives the full 66 px.
            graphics.fillRect(31, 85, p * 66 / 100, 4);
            if (!isHidden()) requestRepaint();
        }   
        
        // 主菜单
        private int showMainMenu() throws Exception {
            
            // Returns the chosen menuItems index (0 for a new game, 2 to 4 for the other pages) or
            // -1 for key 17; the sound item is handled in place. Each pass of the loop below is
            // one 100 ms frame.
            int command = 0;
            boolean done = false;
            Image background = Image.createImage("/header.png");
            Image leftArrow = Image.createImage("/left_s.png");
            Image rightArrow = Image.createImage("/right_s.png");
            Image tile = Image.createImage("/clip.png");
            // scrollX and scrollY move the 4x4 grid of 64 px tiles diagonally, one pixel left and
            // one down per frame.
            int scrollX = 0, scrollY = -64, count = 0;
            
            setEventsEnabled(true);
            resetFrameTimer();
            
            while (!done && !isHidden()) {
                // 滚动的背景图块
                graphics.setColor(0x00ffffff);
                graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                for (int y = scrollY, j = 0; j < 4; y += 64, j++) {
                    for (int x = scrollX, i = 0; i < 4; x += 64, i++) {
                        graphics.drawImage(tile, x, y, Graphics.TOP | Graphics.LEFT);
                    }
                }
                scrollX--;
                scrollY++;
                // After 64 frames both offsets are back at their start, one tile further on, so
                // the motion loops without a jump.
                if (scrollX <= -64) {
                    scrollX = 0;
                    scrollY = -64;
                }
                
                // 封面图像
                graphics.drawImage(background, 88, 20, Graphics.HCENTER | Graphics.TOP);
                graphics.setColor(0);
                graphics.fillRect(40, 185, 94, 21);
                graphics.setColor(0x00ffffff);
                // The sound item gets the saved on/off state appended every frame, so a toggle
                // shows on the next frame.
                String str = menuItems[command];
                if (command==1) str = str + (scoreTable.soundOn ? "开" : "关");
                // The saved flag scoreTable.soundOn decides the music every menu frame and
                // overrides musicOn.
                if(!scoreTable.soundOn){musicOn=false;stopMusic();musicClosed=true;}
                if(scoreTable.soundOn){musicOn=true;playMusic();musicClosed=false;}
                // 当前菜单项闪烁显示
                if (count < 2) graphics.drawString(str, 88, 206, 
                        Graphics.BOTTOM | Graphics.HCENTER);
                // count runs 0..3 and the label is drawn only for 0 and 1, so it blinks two frames
                // on and two off, a 400 ms cycle.
                count = (count + 1) % 4;
                // 按钮栏
                graphics.setColor(0);
                graphics.drawString("选择", 2, 206, 
                                           Graphics.BOTTOM | Graphics.LEFT);
                graphics.drawString("退出", 174, 206, 
                                           Graphics.BOTTOM | Graphics.RIGHT);
                graphics.drawImage(leftArrow, 39 - leftArrow.getWidth(), 
                                              191, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(rightArrow, 
                                              136, 191, Graphics.TOP | Graphics.LEFT);
                
                if (!isHidden()) waitFrame(100);
                // 处理按键
                while (true) {
                    // While hidden the music is stopped and wasPaused set; the first visible pass
                    // restarts it. The same pair of lines appears in every screen's key loop.
                    if (isHidden()) {wasPaused=true;stopMusic();}
                    else if (!isHidden() && wasPaused) {playMusic();wasPaused = false;}
                    byte key = dequeue();
                    // -1 ends the drain; codes with the 0x80 bit set are skipped.
                    if(key == -1 ) break; 
                    if((key & 0x80) != 0) continue;
                    switch(key) {
                    // Each direction accepts several codes; moving wraps, so previous from item 0
                    // gives (0-1+5)%5 = 4 and next from 4 gives 0.
                    case 2: case 4: case 12: case 14:
                        command = (command - 1 + menuItems.length) % menuItems.length;
                        break;
                    // On the sound item this flips and saves the stored setting and starts or
                    // stops the music at once; on any other item it ends the menu with that index.
                    case 5: case 16:
                        if (command == 1) {
                            scoreTable.soundOn = !scoreTable.soundOn;
                            scoreTable.save();
                            if(scoreTable.soundOn&&musicOn) {playMusic();}
                            else stopMusic();
                            }
                        else {
                            done = true;
                        }
                        break;
                    case 6: case 8: case 13: case 15:
                        command = (command + 1) % menuItems.length;
                        break;
                    case 17:
                        {
                            command = -1;
                            done = true;
                        }
                        break;
                    }
                }
            }
            setEventsEnabled(false);
            return command;
        }
        
        // 游戏流程
        private void playGame() throws Exception {
            // 初始化变量
            score = 0;
            // A new game starts at level 0 with 3 lives and no score or coins; health is reset per
            // level in runLevel.
            coins = 0;
            lives = 3;
            level = 0;
            boolean success = false;
            initLevelState();
            // 加载图像
            consoleImage = Image.createImage("/console.png");
            heartFull = Image.createImage("/heart1.png");
            heartEmpty = Image.createImage("/heart2.png");
            coinIcon = Image.createImage("/coincount.png");
            // 遍历关卡
            while (level < 3) {
                // 显示关卡开始画面
                showLevelStart(level);
                System.gc();
                // 加载地图
                loadLevel(level);
                // 加载图像
                background = Image.createImage("/bg" + (level + 1) + ".png");
                // Each level uses six scenery images starting at sceneNames[level*6], so level 1
                // loads entries 6 to 11; effectSprite values 0 to 5 index this slice.
                sceneImages = new Image[6];
                for (int i = 0, j = level * 6; j < level * 6 + 6; j++, i++) {
                    sceneImages[i] = Image.createImage("/" + sceneNames[j] + ".png");
                }
                pickupImages = new Image[pickupNames.length];
                // The NUM_POPUPS popup slots are reset for each level.
                popupType = new byte[NUM_POPUPS];
                popupTimer = new short[NUM_POPUPS];
                popupX = new short[NUM_POPUPS];
                popupY = new short[NUM_POPUPS];
                popupIndex = 0;
                spawnCycleA = 0;
                spawnCycleB = 0;
                for (int i = 0; i < pickupNames.length; i++) {
                    pickupImages[i] = Image.createImage("/" + pickupNames[i] + ".png");
                }
                System.gc();
                // 执行游戏
                success = runLevel();
                
                // 释放关卡资源
                objectTypes = null;
                // The map arrays and background are dropped after each level so the old copies can
                // be collected before the next level loads its own.
                objectX = null;
                objectY = null;
                objectSub = null;
                objectValue = null;
                background = null;
                System.gc();
                // 检查结果
                if (success) {
                    // 显示成功画面
                    showLevelClear(level);
                    // Only a cleared level advances; after level 2 the loop ends with success
                    // still true, which leads to the win screen.
                    level++;
                }
                else {
                    // 若失败，则退出
                    break;
                }
            }
            // 显示结果画面
            if (success) {
                showWin();
            }
            else {
                showLose();
            }
            // 高分处理
            setEventsEnabled(false);
            // The first insertScore call passes null for the name and its result alone decides
            // whether to ask for one; the second call stores the entered name and its result is
            // the row highlighted in the table.
            if (scoreTable.insertScore(null, score) != -1) {
                int index = scoreTable.insertScore(enterName(), score);
                showHighScores(index);
            }
            
        }
        
        // 单个关卡的主循环
        private boolean runLevel() {
            // 初始化变量
            health = 5;// 生命值
            // Per-level reset: 5 health, scroll at 0, the player off-screen at x -32 in the top
            // lane (y 16) and in state 7 so the first frames walk in. lives, score and coins carry
            // over from playGame.
            scrollX = 0;// 地图滚动距离
            playerX = -32;// 玩家X坐标
            playerY = ANIMATION_SPEED * 2;// 玩家Y坐标
            jump = 0;// 跳跃高度
            state = 7;// 玩家状态（入场）
            stateTimer = 0;// 状态计时器
            jumpCharge = 0;// 待处理的跳跃次数
            command = -1;// 输入命令
            // 30 frames of blinking invulnerability for the entrance, about five seconds at six
            // frames a second.
            blinkTimer = 30;// 无敌状态计时器
            pauseState = 0;// 暂停状态
            // 初始化实体（空）
            effectCount = 0;
            spriteCount = 0;
            nextObject = 0;
            setEventsEnabled(true);
            
            // 主游戏循环
            while (lives > 0 && command != 1) {
                
                // 通关？
                if (spriteCount < 1 && scrollX > objectX[mapLength - 1] && state >= 0 && state <= 1) {
                    // The level is cleared once every sprite is gone, the scroll has passed the
                    // last map object's X and the player is skating (state 0 or 1), not jumping,
                    // hurt or dying.
                    return true;
                }
                
                if (isHidden()) {wasPaused=true;stopMusic();}
                else if (!isHidden() && wasPaused) {playMusic();wasPaused = false;}
                // drawScene runs before input and the update, so the repaint in waitFrame shows
                // the state left by the previous update.
                if (!isHidden()) drawScene();
                // 强制暂停？
                if (isHidden()) pauseState = 1;
                // 暂停画面
                if (pauseState != 0) {
                    // Paused (1) or quit confirmation (2): the area above the bottom 4 rows is
                    // painted over and shaded, then the matching text is drawn.
                    graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT-4);
                    graphics.setColor(0x7f000000);
                    graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT-4);
                    directGraphics.fillPolygon(polyX, 0, polyY, 0, 4, 0x7f000000);
                    graphics.setColor(0xffffff);
                    if(pauseState == 1){graphics.drawString("暂停", SCREEN_WIDTH / 2, 104, 
                                            Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString("请按右键继续", SCREEN_WIDTH / 2, 134, 
                                            Graphics.TOP | Graphics.HCENTER);}
                    else {graphics.drawString("真的退出游戏？", SCREEN_WIDTH / 2, 104, 
                                            Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString("是", 2, 
                                            206, 
                                           Graphics.BOTTOM | Graphics.LEFT);
                    graphics.drawString("否", 174, 206, 
                                           Graphics.BOTTOM | Graphics.RIGHT);}
                    
                    
                }
                // 处理按键
                if (pauseState == 0) {
                    // Drains the key queue first; any key read just continues the drain. On -1 the
                    // world advances exactly one step and the loop breaks.
                    while (true) {
                        // 画面不可见时暂停
                        if (!isCanvasShown() && pauseState == 0) pauseState = 1;
                        byte key = dequeue();
                        if (isHidden()) {wasPaused=true;stopMusic();}
                        else if (!isHidden() && wasPaused) {playMusic();wasPaused = false;}
                        
                        if (isHidden()) {pauseState = 1;}
                        else if (key != -1) {
                            switch(key) {
                            // -123 and -112 are the byte values of 0x85 and 0x90, that is codes 5
                            // and 16 with the 0x80 bit set. Each one adds a pending jump, so quick
                            // presses queue several.
                            case -123: case -112: // 按键松开时跳跃
                                jumpCharge++;
                                continue;
                            // Key 17 switches to the quit confirmation, which is drawn from the
                            // next frame.
                            case 17:
                                pauseState = 2;
                                continue;
                            default:
                                continue;
                            }
                        }
                        // 更新游戏
                        if (!isHidden()) {
                            // Objects reaching the right edge are spawned before the update so
                            // they take part in this frame's collisions. The clock restarts here,
                            // so the 166 ms wait at the end of the iteration is measured from this
                            // point.
                            spawnPendingObjects();
                            resetFrameTimer();
                            updateWorld();
                        }
                        break;
                    }
                }
                else {
                    // While paused or confirming, the first key without the 0x80 bit decides: key
                    // 16 during confirmation gives up the level, any other key resumes play. -1
                    // leaves the state as it is.
                    while (true) {
                        if (!isCanvasShown() && pauseState == 0) pauseState = 1;
                        byte key = dequeue();
                        if (isHidden()) {wasPaused=true;stopMusic();}
                        else if (!isHidden() && wasPaused) {playMusic();wasPaused = false;}
                        if (isHidden()) {pauseState = 1;break;}
                        if(key == -1 ) break; 
                        if((key & 0x80) != 0) continue;
                        else {
                            // Returning false ends playGame's level loop in the same way as a
                            // loss.
                            if (key == 16 && pauseState == 2) return false;
                            pauseState = 0;
                            break;
                        }
                    }
                }
                if (!isCanvasShown() && pauseState == 0) pauseState = 1;
                
                // 1000/6 = 166 ms per frame, about six frames a second.
                if (!isHidden()) waitFrame(1000 / 6);
                
            }
            // False after the death that used up the last life.
            return lives > 0;
        }

        /**
         * Advances the world one frame: scenery moves and respawns on scroll multiples, each
         * sprite is tested against the player and stepped by its type, dead slots are compacted,
         * damage is applied, the player state machine reacts to keys, and finally the scroll moves
         * 8 px and new map objects are spawned. Sprites see the player's position from before this
         * frame's player move.
         */
        private void updateWorld() {
            int i;
            // 更新效果
            for (i = 0; i < effectCount; i++) {
                // Scenery moves left by its own speed for parallax and is marked -1 once it is 16
                // px past the left edge.
                effectX[i] -= effectSpeed[i];
                if (effectX[i] < -16) effectSprite[i] = -1;
            }
            // 压缩效果列表
            int j = 0;
            // Keeps the surviving entries in order, writing each over the first free slot; j ends
            // as the new count.
            for (i = 0; i < effectCount; i++) {
                if (effectSprite[i] != -1) {
                    if (j != i) {
                        effectSprite[j] = effectSprite[i];
                        effectX[j] = effectX[i];
                        effectY[j] = effectY[i];
                        effectSpeed[j] = effectSpeed[i];
                    }
                    j++;
                }
            }
            effectCount = j;
            // 生成新效果
            if ((scrollX % (16 * 24)) == 0) { 
                addEffect(randomInt(3), 28 + 12, 2);
            }
            if ((scrollX % (16 * 8)) == 0) { 
                // Every 128 px (16 frames) an item at y 46 moving 4 px a frame; spawnCycleA counts
                // 0, 1, 2, giving image 2, 2, then 3.
                if(spawnCycleA == 2) {
                    addEffect(3, 28 + 18, 4);
                } else {
                    addEffect(2, 28 + 18, 4);
                }
                spawnCycleA = (short)((spawnCycleA + 1) % 3);
            }
            // Every 192 px (24 frames) an item at y 52 moving 8 px a frame, the same speed as the
            // ground; spawnCycleB gives image 4, 4, then 5.
            if ((scrollX % (16 * 12)) == 0) { 
               if(spawnCycleB == 2) {
                    addEffect(5, 28 + 24, 8);
                } else {
                    addEffect(4, 28 + 24, 8);
                }
               spawnCycleB = (short)((spawnCycleB + 1) % 3);
            }
            // 更新精灵
            {
                boolean hit;
                // Holds the damage from this frame's collisions; a later sprite in slot order
                // overwrites an earlier value, and it is applied only after all sprites are
                // stepped.
                int playerDamage = 0;
                for (i = 0; i < spriteCount; i++) {
                    // 只检查玩家与精灵之间的碰撞
                    byte type = spriteType[i];
                    // While rolling (state 3) each sprite's hit width is at least 15, which widens
                    // the attack's reach.
                    int hitWidth = spriteHitWidth[type];
                    if (state == 3) {
                        // 滚动攻击时扩大碰撞宽度
                        hitWidth = Math.max(15, hitWidth);
                    }
                    // A hit needs the player within the type's width in X, height in Y and range
                    // in jump height. Pickups, the cone and the boss test this in every state and
                    // decide inside their own case; every other type also needs state below 5 and
                    // no blinking, and is tested 8 px left of its X.
                    if (type <= 4 || type == 7 || type == 11) {
                        hit = (Math.abs(playerX - spriteX[i]) < hitWidth
                               && Math.abs(playerY - spriteY[i]) < spriteHitHeight[type]
                               && Math.abs(jump - spriteLift[i]) < spriteHitRange[type]);
                    }
                    else {
                        // 受伤后及无敌期间不检测碰撞
                        hit = (state < 5 && blinkTimer == 0
                                && Math.abs(playerX - (spriteX[i] - 8)) < hitWidth
                                && Math.abs(playerY - spriteY[i]) < spriteHitHeight[type]
                                && Math.abs(jump - spriteLift[i]) < spriteHitRange[type]);
                    }
                    // 更新精灵
                    switch (type) {
                    case 0: // 硬币
                    case 1: // 披萨
                    case 2: // 汉堡
                    case 3: // 轮滑
                    case 4: // 1UP
                        // 检查收集
                        if (hit) {
                            switch (type) {
                            case 0: // 硬币
                                // Each coin scores 100 and shows popup 0 at the player; every 50
                                // coins turn into an extra life with popup 2, so the 50th coin
                                // leaves coins at 0 and lives one higher.
                                coins++;
                                score += 100;
                                spawnPopup((byte)0, (short)playerX, (short)(playerY + 66));
                                if (coins > 49) {
                                    lives++;
                                    coins -= 50;
                                    spawnPopup((byte)2, (short)playerX, (short)(playerY + 66));
                                }
                                break;
                            case 1: // 披萨
                                // Pizza refills health to 5, a burger adds 1 up to 5, the roller
                                // gives 90 frames (15 s) of invulnerability and 1UP adds a life.
                                health = 5;
                                break;
                            case 2: // 汉堡
                                health++;
                                if (health > 5) health = 5;
                                break;
                            case 3: // 轮滑
                                blinkTimer = 90;
                                break;
                            case 4: // 1UP
                                lives++;
                                spawnPopup((byte)1, (short)playerX, (short)(playerY + 66));
                                break;
                            }
                            // 标记为待移除
                            spriteType[i] = -1;
                        }
                        else { // 道具上下浮动
                            // Uncollected pickups bob: spriteTimer goes 0 (reset to 4), 3, 2, 1
                            // while the lift changes by -3, +3, +3, -3, so it is back at its start
                            // every four frames.
                            if (spriteTimer[i] == 1) {
                                spriteLift[i] -= 3;
                            }
                            else if (spriteTimer[i] == 2) {
                                spriteLift[i] += 3;
                            }
                            else if (spriteTimer[i] == 3) {
                                spriteLift[i] += 3;
                            }
                            else if (spriteTimer[i] == 0) {
                                spriteTimer[i] = 4;
                                spriteLift[i] -= 3;
                            }
                            spriteTimer[i]--;
                        }
                        break;
                    case 5: // 栅栏
                        // A standing fence (phase 0) is smashed into frame 1 by a roll; any other
                        // contact costs 1 health. A smashed fence no longer hurts.
                        if (spritePhase[i] == 0 && hit) {
                            if (state == 3) {
                                spritePhase[i] = 1; // 已击碎
                                spriteFrame[i] = 1;
                            }
                            else {
                                playerDamage = 1;
                            }
                        }
                        break;
                    case 6: // 跳台
                        // A jumper launches the player with upward speed 14, above a normal jump's
                        // 10, from any state below 5 while not blinking.
                        if (hit) {
                            state = 2;
                            stateTimer = 14;
                        }
                        break;
                    case 7: // 锥形物
                        // Without the scroll flag the cone moves itself 8 px left while standing,
                        // matching the ground; once knocked by a roll it flies right 8 px a frame
                        // until culled past the right edge.
                        if (spritePhase[i] == 0) {
                            if (hit) {
                                if (state == 3) {
                                    spritePhase[i] = 1; // 已击碎
                                    spriteFrame[i] = 1;
                                }
                                else {
                                    if (blinkTimer < 1 && state < 5) {
                                        playerDamage = 1;
                                    }
                                }
                            }
                            spriteX[i] -= 8;
                        }
                        else {
                            spriteX[i] += 8;
                        }
                        break;
                    case 8: // 油
                        // Oil only affects a player skating on the ground, sending them into the
                        // skid of state 4.
                        if (hit && state >= 0 && state <= 1) {
                            state = 4;
                            stateTimer = 0;
                        }
                        break;
                    case 9: // 敌人1
                        if (hit) {
                            playerDamage = 1;
                        }
                        // 更新移动
                        spriteX[i] -= 10;
                        // 更新动画
                        spritePhase[i]++;
                        if (spritePhase[i] >= 6) spritePhase[i] = 0;
                        // phase cycles 0..5 and maps to frames 0, 1, 2, 3, 2, 1, a ping-pong over
                        // the four enemy1 frames.
                        spriteFrame[i] = (byte)(spritePhase[i] >= 4 ? 6 - spritePhase[i] : spritePhase[i]);
                        // 上下往返
                        if (spriteTimer[i] == 0) {
                            // spriteTimer holds the direction: 0 raises spriteY a pixel a frame up
                            // to 40, 1 lowers it to 0, then they swap.
                            spriteY[i]++;
                            if (spriteY[i] >= 40) { spriteY[i] = 40; spriteTimer[i] = 1; }
                        }
                        else if (spriteTimer[i] == 1) {
                            spriteY[i]--;
                            if (spriteY[i] <= 0) { spriteY[i] = 0; spriteTimer[i] = 0; }
                        }
                        break;
                    case 10: // 敌人2
                        if (hit) {
                            playerDamage = 1;
                        }
                        // Phases 2 and 3 travel right, all others left, at 10 px a frame; enemy2
                        // has no scroll flag, so this is its whole motion.
                        if (spritePhase[i] == 2 || spritePhase[i] == 3) {
                            spriteX[i] += 10;
                        }
                        else {
                            spriteX[i] -= 10;
                        }
                        // 状态机
                        switch (spritePhase[i]) {
                        // Phase 0 is the first leftward pass and 4 the second. Passing x -64 turns
                        // a first pass round into phase 2 and ends a second pass by removing the
                        // sprite. A player within 64 px to its left triggers a hop into phase 1 or
                        // 5 with upward speed 8.
                        case 0:
                        case 4:
                            spriteFrame[i] = 0;
                            if (spriteX[i] < -64) {
                                if (spritePhase[i] == 0) {
                                    spritePhase[i] = 2; // 掉头
                                }
                                else {
                                    spriteType[i] = -1; // 移除精灵
                                }
                            }
                            else if (spriteX[i] - 64 <= playerX && playerX <= spriteX[i]) {
                                spritePhase[i]++;
                                spriteTimer[i] = 8;
                            }
                            break;
                        case 1:
                        case 3:
                        case 5:
                            // 跳跃
                            spriteFrame[i] = (byte)(spritePhase[i] == 3 ? 3 : 1);
                            // Hop arc: the lift grows by 8, 6, 4, 2, 0 and then shrinks by 2, 4,
                            // 6, 8, giving 8, 14, 18, 20, 20, 18, 14, 8, 0; at 0 the phase drops
                            // back by one to the pass it came from.
                            spriteLift[i] += spriteTimer[i];
                            spriteTimer[i] -= 2;
                            if (spriteLift[i] <= 0) {
                                spriteLift[i] = 0;
                                spritePhase[i]--;
                            }
                            break;
                        case 2:
                            spriteFrame[i] = 2;
                            // Phase 2, the rightward pass, becomes phase 4 once 64 px past the
                            // right edge, and hops (phase 3) when the player is within 64 px to
                            // its right.
                            if (spriteX[i] > SCREEN_WIDTH + 64) {
                                spritePhase[i] = 4;
                            }
                            else if (spriteX[i] <= playerX && playerX <= spriteX[i] + 64) {
                                // 跳跃
                                spritePhase[i] = 3;
                                spriteTimer[i] = 8;
                            }
                            break;
                        }
                        break;
                    case 11: // Boss
                        if (hit) {
                            // Boss contact below state 8: a roll removes one of bossHits and
                            // starts the hurt state; otherwise, unless the player blinks or is
                            // already hurt, the dash (2) and bomb (4) states deal 2 damage and the
                            // rest 1. In state 8 and above, contact after more than 10 frames
                            // sends it into a dash for 2 damage.
                            if (spriteSub[i] < 8) {
                                if (state == 3) {
                                    // 被滚动攻击击中
                                    bossHits--;
                                    spriteSub[i] = 8;
                                    spriteTimer[i] = 0;
                                }
                                else {
                                    if (blinkTimer < 1 && state < 5) {
                                        if (spriteSub[i] == 2 || spriteSub[i] == 4) {
                                            playerDamage = 2;
                                        }
                                        else playerDamage = 1;
                                    }
                                }
                            }
                            else if (spriteTimer[i] > 10) {
                                spriteSub[i] = 2;
                                playerDamage = 2;
                            }
                        }
                        // 状态机
                        if (spriteSub[i] == 0) {
                            // 入场
                            if (spriteX[i] > 152) {
                                // Entering: slides in 10 px a frame until x 152, then starts
                                // tracking (state 1).
                                spriteX[i] -= 10;
                            }
                            else {
                                spriteTimer[i] = 0;
                                spriteSub[i] = 1;
                            }
                        }
                        else if (spriteSub[i] == 2) {
                            // 冲刺
                            spriteX[i] -= 10;
                            // Dashes left 10 px a frame and, at x 16 or less, is placed at 16 and
                            // starts returning (state 5).
                            if (spriteX[i] <= 16 && spriteSub[i] < 4) {
                                spriteX[i] = 16;
                                spriteSub[i] = 5;
                                spriteTimer[i] = 0;
                            }
                        }
                        else if (spriteSub[i] == 3) {
                            // 放出轮子
                            spawnSprite((byte)12, spriteX[i], spriteY[i], (byte)0, (short)(Math.abs(playerX - spriteX[i]) / 12));
                            // Fires one wheel from its own position and goes straight back to
                            // tracking; the wheel's spriteSub gets the horizontal distance to the
                            // player divided by 12.
                            spriteTimer[i] = 0;
                            spriteSub[i] = 1;
                        }
                        else if (spriteSub[i] == 4) {
                            // 投掷炸弹
                            if (spriteTimer[i] == 0) {
                                // Throws one bomb on the first frame, with lift 4 and a step of
                                // |playerX - bossX| / 12; the bomb moves that step for 11 frames,
                                // so 120 px apart gives 10 px steps and 110 px of travel. The next
                                // frame returns to tracking.
                                spawnSprite((byte)13, spriteX[i], spriteY[i], (byte)4, (short)(Math.abs(playerX - spriteX[i]) / 12));
                            }
                            if (spriteTimer[i] >= 1) {
                                spriteSub[i] = 1;
                            }
                            spriteTimer[i]++;
                        }
                        else if (spriteSub[i] == 8) {
                            // 受击
                            if (bossHits == 0) {
                                // With bossHits at 0 the boss shows its defeat frame 7 and in
                                // state 9 leaves to the left until culled, which empties the
                                // sprite list so the level can end.
                                spriteSub[i] = 9; // 被击败
                                spriteFrame[i] = 7;
                            }
                            else {
                                // Otherwise it flinches with frame 6 until spriteTimer passes 13
                                // and then returns toward x 152.
                                spriteTimer[i]++;
                                if (spriteTimer[i] > 13) {
                                    spriteSub[i] = 5;
                                }
                                spriteFrame[i] = 6;
                            }
                        }
                        else if (spriteSub[i] == 9) {
                            // 离场
                            spriteX[i] -= 10;
                        }
                        else if (spriteSub[i] == 5) {
                            // 退回原位
                            spriteX[i] += 10;
                            // Returning: 10 px a frame to the right. Reaching 152 resumes
                            // tracking; 24 frames without arriving pick a new action instead.
                            spriteTimer[i]++;
                            if (spriteX[i] >= 152) {
                                spriteX[i] = 152;
                                spriteSub[i] = 1;
                            }
                            else if (spriteTimer[i] >= 24) {
                                spritePhase[i] = 0;
                                spriteTimer[i] = 0;
                                // randomInt(levelIndex + 1) + 2 chooses by level: level 0 always
                                // dashes (2), level 1 dashes or fires a wheel (2, 3), level 2 may
                                // also throw a bomb (2, 3, 4).
                                int dice = randomInt(levelIndex + 1); // 决定下一个动作
                                spriteSub[i] = (short)(dice + 2);
                            }
                        }
                        else if (spriteSub[i] == 1) {
                            // 纵向追踪玩家
                            if (spriteY[i] < playerY) {
                                // Tracking moves one pixel a frame toward the player's Y and,
                                // after 24 frames, picks the next action the same way.
                                spriteY[i]++;
                            }
                            else if (spriteY[i] > playerY) {
                                spriteY[i]--;
                            }
                            spriteTimer[i]++;
                            if (spriteTimer[i] >= 24) {
                                spritePhase[i] = 0;
                                spriteTimer[i] = 0;
                                int dice = randomInt(levelIndex + 1); // 决定下一个动作
                                spriteSub[i] = (short)(dice + 2);
                            }
                        }
                        // 动画
                        if (spriteSub[i] == 2) {
                            // Dash shows frame 4 and the bomb throw frame 5; tracking and
                            // returning ping-pong frames 0..3 over a 12-step phase (phases 0..5
                            // give 0, 0, 1, 1, 2, 2, phases 6..11 give 3, 2, 2, 1, 1, 0); state 3
                            // cycles 0, 1, 2, 3, 2, 1.
                            spriteFrame[i] = 4;
                        }
                        else if (spriteSub[i] == 4) {
                            spriteFrame[i] = 5;
                        }
                        else if (spriteSub[i] == 1 || spriteSub[i] == 5) {
                            spritePhase[i]++;
                            if (spritePhase[i] >= 12) spritePhase[i] = 0;
                            int frame = spritePhase[i] % 13;
                            if (frame >= 6) frame = 12 - frame;
                            spriteFrame[i] = (byte)(frame / 2);
                        }
                        else if (spriteSub[i] == 3) {
                            spritePhase[i]++;
                            if (spritePhase[i] >= 6) spritePhase[i] = 0;
                            spriteFrame[i] = (byte)(spritePhase[i] >= 4 ? 6 - spritePhase[i] : spritePhase[i]);
                        }
                        break;
                    case 12: // 轮子
                        if (hit) {
                            playerDamage = 1;
                        }
                        // 更新移动
                        spriteX[i] -= 10;
                        // 更新动画
                        spritePhase[i]++;
                        if (spritePhase[i] >= 2) spritePhase[i] = 0;
                        spriteFrame[i] = (byte)spritePhase[i];
                        // The wheel rolls 10 px a frame and bounces: spriteTimer goes 0 (reset to
                        // 4), 3, 2, 1 with lift 0, 4, 8, 4.
                        if (spriteTimer[i] == 1) {
                            spriteLift[i] = 4;
                        }
                        else if (spriteTimer[i] == 2) {
                            spriteLift[i] = 8;
                        }
                        else if (spriteTimer[i] == 3) {
                            spriteLift[i] = 4;
                        }
                        else if (spriteTimer[i] == 0) {
                            spriteTimer[i] = 4;
                            spriteLift[i] = 0;
                        }
                        spriteTimer[i]--;
                        break;
                    case 13: // 炸弹
                        if (hit) {
                            playerDamage = 1;
                            // 变为爆炸效果
                            spriteType[i] = 14;
                        }
                        else {
                            // 动画
                            spritePhase[i]++;
                            spriteTimer[i]++;
                            if (spritePhase[i] >= 4) spritePhase[i] = 0;
                            spriteFrame[i] = (byte)spritePhase[i];
                            // 抛物线飞行
                            if (spriteTimer[i] < 12 / 2) {
                                // spriteTimer is counted up first: at 1 to 5 the bomb rises 8 px a
                                // frame, at 6 to 11 it falls 8 px, both while moving left by its
                                // spriteSub step; at 12 it becomes an explosion. Touching the
                                // player explodes it at once.
                                spriteLift[i] += 8;
                                spriteX[i] -= spriteSub[i];
                            }
                            else if (spriteTimer[i] < 12) {
                                spriteLift[i] -= 8;
                                spriteX[i] -= spriteSub[i];
                            }
                            else { 
                                spriteType[i] = 14; // 落地后变为爆炸效果
                            }
                        }
                        break;
                    case 14: // 爆炸
                        if (hit) {
                            playerDamage = 1;
                        }
                        // The explosion cycles frames 1 to 3 and, having the scroll flag, drifts
                        // left with the ground until culled; it keeps hurting while touched.
                        spritePhase[i]++;
                        if (spritePhase[i] == 0) {
                            spriteLift[i] = 0;
                        }
                        if (spritePhase[i] >= 4) spritePhase[i] = 1;
                        spriteFrame[i] = (byte)spritePhase[i];
                        break;
                    }
                    // 清理
                    byte updatedType = spriteType[i];
                    // Slots removed this frame (-1) skip the flags. Culling uses the position
                    // before the scroll shift, with 32 px of margin past either edge, and the
                    // shift moves ground-bound types 8 px left to match scrollX.
                    if (updatedType >= 0) {
                        if ((spriteFlags[updatedType] & SPF_CULL) != 0) {
                            if (spriteX[i] < -32 || spriteX[i] > SCREEN_WIDTH + 32) {
                                spriteType[i] = -1;
                            }
                        }
                        if ((spriteFlags[updatedType] & SPF_MOVE) != 0) {
                            // 地图滚动
                            spriteX[i] -= 8;
                        }
                    }
                }
                // 压缩精灵列表
                j = 0;
                // Same order-keeping compaction as for scenery; wheels and bombs spawned during
                // this loop are kept too.
                for (i = 0; i < spriteCount; i++) {
                    if (spriteType[i] != -1) {
                        if (j != i) {
                            spriteType[j] = spriteType[i];
                            spriteX[j] = spriteX[i];
                            spriteY[j] = spriteY[i];
                            spriteLift[j] = spriteLift[i];
                            spriteFrame[j] = spriteFrame[i];
                            spriteSub[j] = spriteSub[i];
                            spritePhase[j] = spritePhase[i];
                            spriteTimer[j] = spriteTimer[i];
                        }
                        j++;
                    }
                }
                spriteCount = j;
                // Damage only starts the hurt state; health is reduced when that state ends, by
                // the hitDamage stored here.
                if (playerDamage > 0) {
                    state = 5; // 被精灵击中
                    stateTimer = 0;
                    hitDamage = playerDamage;
                }
                // 读取按键状态
                byte up = (byte)((isKeyDown(12)) || (isKeyDown(2)) ? 1 : 0);
                byte down = (byte)((isKeyDown(13)) || (isKeyDown(8)) ? 1 : 0);
                byte left = (byte)((isKeyDown(14)) || (isKeyDown(4)) ? 1 : 0);
                byte right = (byte)((isKeyDown(15)) || (isKeyDown(6)) ? 1 : 0);
                // Jump input comes from the pending count filled from the key queue, not from
                // isKeyDown.
                byte jumpPressed = (byte)(jumpCharge > 0 ? 1 : 0);
                // 切换音乐键：每次按下只切换一次
                boolean musicKeyWasDown = musicKeyDown;
                // Edge detection on key 0: musicKeyPressed is true only on the first frame the key
                // is down.
                musicKeyDown = isKeyDown(0);
                boolean musicKeyPressed = musicKeyDown && !musicKeyWasDown;
                
                
                // 状态机
                if (blinkTimer > 0) blinkTimer--;// 无敌时间更新
                switch (state) {
                case 0: // 滑行
                case 1: // 移动
                    // 换道未到位时继续朝原方向移动
                    if (playerY % ANIMATION_SPEED != 0 && up == 0 && down == 0) {
                        // movingUp holds the last vertical direction: true after an up move,
                        // false after a down move.
                        up = movingUp ? (byte)1 : (byte)0;
                        down = movingUp ? (byte)0 : (byte)1;
                        // A lane change finishes across frames: with playerY not a multiple of 8
                        // and no vertical key, the last direction repeats and other input is
                        // dropped, so 16, 22, 28, 34, 40 reaches the next lane in four frames.
                        left = 0; right = 0; jumpPressed = 0;
                    }
                    // When the player reports REALIZED instead of playing, musicClosed is briefly
                    // set true so playMusic passes its guard and rebuilds and starts the music,
                    // then it is marked open again.
                    if(!musicClosed&&
                               musicOn&&
                               player!=null&&
                               player.getState() == Player.REALIZED)
                    {
                        musicClosed = true;
                        playMusic();
                        musicClosed = false;
                    }
                    // Key 0 flips musicOn and copies the new value into scoreTable.soundOn, the
                    // flag the menu shows as the sound setting.
                    if (musicKeyPressed) {
                        // Only states 0 and 1 act on the music key, so a press made during a jump,
                        // skid or hit is not acted on later.
                        if (musicOn){musicOn = false;
                        scoreTable.soundOn = false;
                        stopMusic();}
                        else { musicOn = true ;
                        scoreTable.soundOn = true;
                        musicClosed=true;
                        playMusic();
                            musicClosed=false;
                        }

                    }
                    // Up and down take priority over left, right and jumps. A lane step moves 6 px
                    // and drifts 1 px left; stateTimer advances the skating frames by 2 here, 1
                    // for left, 4 for right and 2 when coasting (8/3).
                    if (up != 0) { // 向上换道
                        playerX--;
                        playerY -= ANIMATION_SPEED - 2;
                        state = 1;
                        stateTimer += 2;
                        movingUp = true;
                    }
                    else if (down != 0) { // 向下换道
                        playerX--;
                        playerY += ANIMATION_SPEED - 2;
                        state = 1;
                        stateTimer += 2;
                        movingUp = false;
                    }
                    else if (left != 0) { // 向左移动
                        // Left and right move 4 px a frame; with no key the player drifts 1 px
                        // left each frame.
                        playerX -= ANIMATION_SPEED / 2;
                        state = 1;
                        stateTimer++;
                    }
                    else if (right != 0) { // 向右移动
                        playerX += ANIMATION_SPEED / 2;
                        state = 1;
                        stateTimer += 4;
                    }
                    else if (jumpPressed != 0) { // 跳跃
                        // A jump starts with upward speed 10 (8 + 8/4) and uses up one pending
                        // jump.
                        state = 2;
                        stateTimer = ANIMATION_SPEED + ANIMATION_SPEED / 4;
                        jumpCharge--;
                    }
                    else { // 无按键
                        playerX--;
                        state = 0;
                        stateTimer += ANIMATION_SPEED / 3;
                    }
                    // 计时器
                    if (stateTimer >= ANIMATION_SPEED * 3) {
                        // stateTimer wraps within 0..23; drawSprite divides it by 4 to pick
                        // skating frames 0, 1, 2, 3, 2, 1.
                        stateTimer -= ANIMATION_SPEED * 3;
                    }
                    break;
                case 2: // 跳跃
                    // Jump arc: jump grows by stateTimer, which drops by 2 each frame, so a normal
                    // jump goes 10, 18, 24, 28, 30, 30, 28, 24, 18, 10, 0 and lands after 11
                    // frames, moving 1 px right per frame.
                    playerX++;
                    jump += stateTimer;
                    stateTimer -= 2;
                    if (jump <= 0) {
                        jump = 0;
                        state = 0;
                        stateTimer = 0;
                    }
                    else if (jump > 10) { 
                        // A jump queued while above height 10 turns into the roll attack and
                        // discards any further queued jumps.
                        if (jumpPressed != 0) { // 空中再次跳跃进入滚动攻击
                            jumpCharge = 0;
                            state = 3;
                        }
                    }
                    break;
                case 3: // 滚动攻击
                    // The roll moves 8 px right and drops 10 px a frame, so from height 30 it
                    // lands in 3 frames.
                    playerX += ANIMATION_SPEED;
                    jump -= ANIMATION_SPEED + ANIMATION_SPEED / 4;
                    if (jump <= 0) {
                        jump = 0;
                        state = 0;
                        stateTimer = 0;
                        jumpCharge = 0;
                    }
                    break;
                case 4: // 在油上打滑
                    // The skid lasts until stateTimer passes 40, i.e. 41 frames, pushing 1 px
                    // right each frame with input ignored.
                    stateTimer++;
                    if (stateTimer > ANIMATION_SPEED * 5) {
                        state = 0;
                        stateTimer = 0;
                    }
                    playerX++;
                    break;
                case 5: // 受击
                    // Hurt: knocked back 4 px a frame with a small hop of 5, 8, 5. On the frame
                    // stateTimer reaches 6 the stored damage is taken; surviving gives 6 frames of
                    // blinking, otherwise the player falls into the dying state.
                    stateTimer++;
                    playerX -= ANIMATION_SPEED / 2;
                    switch (stateTimer) {
                    case 1: jump = 5; break;
                    case 2: jump = 8; break;
                    case 3: jump = 5; break;
                    default: jump = 0; break;
                    }
                    // 计时器
                    if (stateTimer > ANIMATION_SPEED / 2 + 1) {
                        health -= hitDamage;
                        if (health > 0) {
                            state = 0;
                            stateTimer = 0;
                            blinkTimer = 6;
                        }
                        else { // 生命值归零
                            state = 6;
                            stateTimer = 0;
                            health = 0;
                        }
                    }
                    break;
                case 6: // 死亡
                    // Dying slides the player 8 px a frame to the left; once past x -32 a life is
                    // spent and the entrance restarts. Spending the last life makes lives 0, which
                    // ends runLevel's loop.
                    playerX -= ANIMATION_SPEED;
                    // 离开屏幕后
                    if (playerX <= -32) {
                        if (lives > 0) {
                            state = 7; // 重新开始
                            stateTimer = 0;
                            blinkTimer = 30;
                            lives--;
                        }
                        else {
                            lives = 0;
                            // 游戏结束
                        }
                    }
                    break;
                case 7: // 入场
                    // stateTimer is 0 only on the first entrance frame, so this reset happens
                    // once; afterwards it steps by 4 and wraps above 24.
                    if (stateTimer == 0) {
                        // 初始化基本变量
                        playerX = -32;
                        playerY = ANIMATION_SPEED * 2;
                        jump = 0;
                        health = 5;
                    }
                    // Walks in 4 px a frame from -32 to 32, sixteen frames, then hands over to
                    // skating.
                    playerX += ANIMATION_SPEED / 2;
                    if (playerX >= ANIMATION_SPEED * 4) {
                        state = 0;
                    }
                    stateTimer += 4;
                    if (stateTimer > ANIMATION_SPEED * 3) {
                        stateTimer -= ANIMATION_SPEED * 3;
                    }
                    break;
                }
                // 边界保护
                if (state < 6) {
                    // Except while dying or entering, the player stays within x 8..168 and y
                    // 16..88, the top and bottom lanes.
                    if (playerX < ANIMATION_SPEED) {
                        playerX = ANIMATION_SPEED;
                    }
                    else if (playerX > 168) {
                        playerX = 168;
                    }
                    if (playerY < ANIMATION_SPEED * 2) {
                        playerY = ANIMATION_SPEED * 2;
                    }
                    else if (playerY > 88) {
                        playerY = 88;
                    }
                }
                // 滚动位置更新
                scrollX += ANIMATION_SPEED;
                // 生成进入屏幕的地图对象
                spawnPendingObjects();
            }
        }

    // 添加一个精灵
    private void spawnSprite(byte type, short x, byte y, byte lift, short sub) {
        // Appends at spriteCount with no bound check. The arrays hold 256 entries and drawScene
        // needs one spare slot for the player, so at most 255 sprites may exist.
        spriteType[spriteCount] = type;
        spriteX[spriteCount] = x;
        spriteY[spriteCount] = y;
        spriteLift[spriteCount] = lift;
        spriteFrame[spriteCount] = 0;
        spriteSub[spriteCount] = sub;
        spritePhase[spriteCount] = 0;
        spriteTimer[spriteCount] = 0;
        spriteCount++;
    }
    // 生成进入屏幕的地图对象
    private void spawnPendingObjects() {
        // The loop stops at the first object still more than 16 px beyond the right edge, so it
        // relies on the map listing objects in increasing X. An object at X 4160 appears when
        // scrollX reaches 3968, at screen X 192.
        while (nextObject < mapLength
                && objectX[nextObject] <= scrollX + SCREEN_WIDTH + 16) {
            spriteType[spriteCount] = objectTypes[nextObject];
            // Map fields become sprite fields: objectSub is the starting lift and objectValue the
            // spriteSub.
            spriteX[spriteCount] = (short)(objectX[nextObject] - scrollX);
            spriteY[spriteCount] = objectY[nextObject];
            spriteLift[spriteCount] = objectSub[nextObject];
            spriteFrame[spriteCount] = 0;
            spriteSub[spriteCount] = objectValue[nextObject];
            spritePhase[spriteCount] = 0;
            spriteTimer[spriteCount] = 0;
            spriteCount++;
            nextObject++;
        }
    }
    // 添加背景景物
    private void addEffect(int sprite, int y, int speed) {
        // New scenery starts at x 192, past the right edge, so it slides into view.
        effectSprite[effectCount] = (byte)sprite;
        effectX[effectCount] = 192;
        effectY[effectCount] = (byte)y;
        effectSpeed[effectCount] = (byte)speed;
        effectCount++;
    }
    // 绘制游戏画面
    private void drawScene() {
        int tileOffset;
        // 绘制背景
        {
            // Draws back to front: sky colour and level background, three ground stripes, scenery,
            // the curb, the road, the depth-sorted sprites with the player, popups and the HUD. It
            // also runs the bottom-lane health drain, so that drain stops while drawScene is
            // skipped.
            graphics.setColor(0x00ffff);
            graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0xbbee77);
            graphics.fillRect(0, 52, SCREEN_WIDTH, 15);
            graphics.setColor(0xbbbbaa);
            graphics.fillRect(0, 67, SCREEN_WIDTH, 8);
            graphics.setColor(0x999999);
            graphics.fillRect(0, 75, SCREEN_WIDTH, 1);
        }
        // 绘制背景景物
        for (int i = 0; i < effectCount; i++) {
            // Scenery is drawn bottom-centred at effectY + 18.
            graphics.drawImage(sceneImages[effectSprite[i]], 
                               effectX[i], effectY[i] + 18, Graphics.BOTTOM | Graphics.HCENTER);
        }
        {
            // 在最下方车道停留过久会扣除生命值（暂停时不计时）
            if (playerY > 76 && pauseState == 0) {
                // laneTimer counts frames with playerY above 76, which covers the bottom lane (88)
                // and the steps into it; it does not advance while paused and resets when the
                // player moves up.
                laneTimer++;
            }
            else if (playerY <= 76) {
                laneTimer = 0;
            }
            // At a count of 10 one health point is lost and the count restarts on the next frame,
            // so staying in the bottom lane costs a point every 11 frames; reaching 0 starts the
            // dying state.
            if (laneTimer == 10) { 
                laneDamage = 1;
            }
            if (laneTimer != 10) {
                laneDamage = 0;
            }
            if (laneTimer == 10 && pauseState == 0 && state < 6) {
                health = health - laneDamage;
                if (health <= 0) { // 生命值归零
                    state = 6;
                    stateTimer = 0;
                }
            }
            if (laneTimer > 10) {
                laneTimer = 0;
            }
            // 绘制路边图块
            int phase = scrollX / 16;
            // Curb tiles are 16 px wide and shift with the scroll; twelve tiles (192 px) cover the
            // width at any offset, and a tile whose column is a multiple of 8 uses the second
            // image, so that marker repeats every 128 px.
            tileOffset = scrollX % 16;
            for (int x = 0; x < 12; x++) {
                int data = 0;
                if ((phase + x) % 8 == 0) {
                    data = 1;
                }
                graphics.drawImage(footImages[data], x * 16 - tileOffset, 
                        72, 
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        // 绘制路面
        graphics.setColor(0xe7e7e7);
        // Three 24 px road bands from y 78 and a 32 px band from y 150 with a black top edge; with
        // the draw offset of 74, the lanes 16, 40, 64, 88 put the player's feet at 90, 114, 138
        // and 162, one in each band.
        graphics.fillRect(0, 78, SCREEN_WIDTH, 24);
        graphics.setColor(0xd0d0d0);
        graphics.fillRect(0, 102, SCREEN_WIDTH, 24);
        graphics.setColor(0xb8b8b8);
        graphics.fillRect(0, 126, SCREEN_WIDTH, 24);
        graphics.setColor(0xa6a6a6);
        graphics.fillRect(0, 150, SCREEN_WIDTH, 32);
        graphics.setColor(0x000000);
        graphics.fillRect(0, 150, SCREEN_WIDTH, 2);
        graphics.setColor(0xffffff);
        // Lane dashes and the triangle pattern repeat every 32 px; six repeats (192 px) cover the
        // width at any offset.
        tileOffset = scrollX % 32;
        for (int i = 0; i < 6; i++) {
            graphics.fillRect(i * 32 - tileOffset, 101, 16, 2);
            graphics.fillRect(i * 32 - tileOffset + 8, 125, 16, 2);
            graphics.fillTriangle(i * 32 - tileOffset + 8, 182, 
                                  i * 32 - tileOffset + 24, 182, 
                                  i * 32 - tileOffset + 24, 152);
            graphics.fillTriangle(i * 32 - tileOffset + 24, 152, 
                                  i * 32 - tileOffset + 40, 152, 
                                  i * 32 - tileOffset + 24, 182);
        }
        
        // 把玩家临时加入精灵列表，按Y坐标排序后绘制
        spriteType[spriteCount] = -2;
        // The player is added as a temporary entry of type -2 after the last sprite so it is
        // depth-sorted with them; spriteCount is lowered again after drawing.
        spriteY[spriteCount] = (byte)playerY;
        spriteCount++;
        for (int i = 0; i < spriteCount; i++) {
            drawOrder[i] = (short)i;
        }
        // Selection sort of drawOrder by spriteY ascending, so entries further up the road are
        // drawn first and lower ones overlap them. With n entries this makes about n*n/2
        // comparisons per frame.
        for (int j = 1; j < spriteCount; j++) {
            int k = j - 1;
            short e = spriteY[drawOrder[k]];
            for (int i = j; i < spriteCount; i++) {
                short e2 = spriteY[drawOrder[i]];
                if (e2 < e) { k = i; e = e2; }
            }
            short t = drawOrder[j - 1];
            drawOrder[j - 1] = drawOrder[k];
            drawOrder[k] = t;
        }
        // 绘制精灵
        for (int i = 0; i < spriteCount; i++) {
            drawSprite(drawOrder[i]);
        }
        spriteCount--;
        // 绘制提示图标
        for (int i = 0; i < NUM_POPUPS; i++) {
            // An active popup rises 4 px each drawn frame for 6 frames (24 px) and is then no
            // longer drawn.
            if (popupTimer[i] > 0) {
                graphics.drawImage(pickupImages[popupType[i]], 
                                   popupX[i], popupY[i], Graphics.BOTTOM | Graphics.HCENTER);
                popupY[i] -= 4;
                popupTimer[i]--;
            }
        }
        
        // 控制台
        graphics.setColor(0);
        graphics.fillRect(0, 195, SCREEN_WIDTH, 16);
        graphics.drawImage(consoleImage, 0, SCREEN_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        
        // 血量槽
        {
            // The life count uses the first image of sprite type 4 as its icon at the top right,
            // beside the number drawn below.
            graphics.drawImage(objectImages[4][0], SCREEN_WIDTH - objectImages[4][0].getWidth(), 1, 
                                      Graphics.TOP | Graphics.RIGHT);
            for (int i = 0; i < 5; i++) {
                // Five heart slots 11 px apart, centred at x 63 to 107; slots from health upward
                // are empty, so health 3 shows three full and two empty.
                if (i >= health) graphics.drawImage(heartEmpty, 88 + i * 11 - 25, 1, 
                        Graphics.HCENTER | Graphics.TOP);
                else graphics.drawImage(heartFull, 88 + i * 11 - 25, 1, 
                        Graphics.HCENTER | Graphics.TOP);
            }
        }
        // 金币计数
        {
            graphics.drawImage(coinIcon, SCREEN_WIDTH / 2, SCREEN_HEIGHT - 3, 
                                      Graphics.BOTTOM | Graphics.HCENTER);
        }
        // 分数
        {
            graphics.setColor(0x000000);
            // Score at the top left, coin count at the bottom beside the coin icon, and the two
            // soft-key labels at the bottom corners.
            graphics.drawString(score + "", 2, 2,  
                    Graphics.TOP | Graphics.LEFT);
            graphics.drawString("" + coins, 108, 206, 
                    Graphics.BOTTOM | Graphics.RIGHT);

            graphics.drawString("跳", 1, 206, 
                    Graphics.BOTTOM | Graphics.LEFT);
            graphics.drawString("菜单", 174, 206, 
                    Graphics.BOTTOM | Graphics.RIGHT);
        }
        // 剩余生命
        {
            graphics.drawString(lives + "", SCREEN_WIDTH - 1, 3, 
                                Graphics.TOP | Graphics.RIGHT);
        }
        
    }
    // 显示关卡开始画面
    private void showLevelStart(int level) throws IOException {
        // Shows the level number for 2 seconds; resetting the clock first makes the wait a full
        // 2000 ms.
        resetFrameTimer();
        graphics.setColor(0);
        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        graphics.setColor(0xffffff);
        graphics.drawString("关卡 " + (level + 1) + " 开始", 
                            SCREEN_WIDTH / 2, 109, 
                            Graphics.BOTTOM | Graphics.HCENTER);
        if (!isHidden()) waitFrame(2000);
    }
    // 显示关卡完成画面
    private void showLevelClear(int level) throws IOException {
        resetFrameTimer();
        graphics.setColor(0);
        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        graphics.setColor(0xffffff);
        graphics.drawString("关卡 " + (level + 1) + " 完成", 
                            SCREEN_WIDTH / 2, 109, 
                            Graphics.BOTTOM | Graphics.HCENTER);
        if (!isHidden()) waitFrame(2000);
    }
    // 加载关卡
    private void loadLevel(int level) throws IOException {
        // After a one-byte count, each object is one type byte, a two-byte X and a one-byte lane.
        // The name has no leading slash, so it resolves relative to this class's package.
        String name = (level + 1) + ".map";
        InputStream in = this.getClass().getResourceAsStream(name);
        // The count is a single byte, so a level holds at most 255 objects.
        mapLength = in.read();
        objectTypes = new byte[mapLength];
        objectX = new int[mapLength];
        objectY = new byte[mapLength];
        objectSub = new byte[mapLength];
        objectValue = new byte[mapLength];
        // Boss需要被击中的次数
        bossHits = (short)(5 + level * 5);
        // bossHits is 5, 10 or 15 rolls for levels 0, 1 and 2; levelIndex bounds the boss's choice
        // of actions in updateWorld.
        levelIndex = (short)level;
        for (int i = 0; i < mapLength; i++) {
            // 道具编码每三个一组，分别对应高度0、16、32
            switch (in.read()) {
            // Codes 1 to 15 are pickups in groups of three (types 0, 2, 3, 1, 4), each group
            // giving lift 0, 16 or 32; codes 16 to 25 are obstacles, enemies and the boss.
            // objectSub starts at 0 in the new array, so adding 16 twice gives 32.
            case 1:
                objectTypes[i] = 0;
                break;
            case 2:
                objectTypes[i] = 0;
                objectSub[i] += 16;
                break;
            case 3:
                objectTypes[i] = 0;
                objectSub[i] += 16;
                objectSub[i] += 16;
                break;
            case 4:
                objectTypes[i] = 2;
                break;
            case 5:
                objectTypes[i] = 2;
                objectSub[i] += 16;
                break;
            case 6:
                objectTypes[i] = 2;
                objectSub[i] += 16;
                objectSub[i] += 16;
                break;
            case 7:
                objectTypes[i] = 3;
                break;
            case 8:
                objectTypes[i] = 3;
                objectSub[i] += 16;
                break;
            case 9:
                objectTypes[i] = 3;
                objectSub[i] += 16;
                objectSub[i] += 16;
                break;
            case 10:
                objectTypes[i] = 1;
                break;
            case 11:
                objectTypes[i] = 1;
                objectSub[i] += 16;
                break;
            case 12:
                objectTypes[i] = 1;
                objectSub[i] += 16;
                objectSub[i] += 16;
                break;
            case 13:
                objectTypes[i] = 4;
                break;
            case 14:
                objectTypes[i] = 4;
                objectSub[i] += 16;
                break;
            case 15:
                objectTypes[i] = 4;
                objectSub[i] += 16;
                objectSub[i] += 16;
                break;
            case 16:
            case 17:
                // Two codes map to each enemy type and produce the same object.
                objectTypes[i] = 9;
                break;
            case 18:
            case 19:
                objectTypes[i] = 10;
                break;
            case 20:
                objectTypes[i] = 6;
                break;
            case 21:
                objectTypes[i] = 8;
                break;
            case 22:
                objectTypes[i] = 7;
                break;
            case 23:
                objectTypes[i] = 5;
                break;
            case 24:
                objectTypes[i] = 12;
                break;
            case 25:
                objectTypes[i] = 11;
                break;
            }
            // 读取X坐标
            int xu = in.read();
            int xl = in.read();
            // X is stored big-endian in 16 px units: bytes 1 and 4 give (256 + 4) * 16 = 4160.
            objectX[i] = (xu * 256 + xl) * 16;
            // 读取Y坐标
            int y = in.read();
            // The lane byte becomes a Y of 18, 42, 66 or 90 for lanes 0 to 3, 2 px below the
            // matching player lanes 16..88.
            objectY[i] = (byte)(y * 24 + 18);
        }
        // 关闭文件
        try { in.close(); }
        catch (IOException ex) { }
        
    }
    private void initLevelState() throws IOException {
    }

    private void resetFrameTimer() {
        // Sets the clock to now; screens call this before their first waitFrame so the first frame
        // is not cut short by time already spent.
        refTime = System.currentTimeMillis();
    }

    /**
     * Draws the seven-row table once, then loops in 100 ms frames redrawing only the highlighted
     * row in alternating white and red until a key without the 0x80 bit is read. A highlight of -1
     * shows the table without flashing.
     */
    private void showHighScores(int highlight) {
        int index = 0;
        boolean flash = false;
        graphics.setColor(0x7f000000);
        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT-4);
        graphics.setColor(0);
        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        if (isHidden()) {wasPaused=true;stopMusic();}
        else if (!isHidden() && wasPaused) {playMusic();wasPaused = false;}
        graphics.setColor(0xffffff);
        graphics.drawString("高分榜", SCREEN_WIDTH / 2, 8, 
                            Graphics.TOP | Graphics.HCENTER);
        // Rows are 20 px apart from y 22: rank right-aligned at x 17, name from x 20, score
        // right-aligned at the right edge.
        for (int i = 0; i < 7; i++) {
            graphics.drawString((i + 1) + "", 17, 
                                22 + i * 20, 
                                Graphics.TOP | Graphics.RIGHT);
            graphics.drawString(scoreTable.names[i], 17 + 3, 
                                22 + i * 20, 
                                Graphics.TOP | Graphics.LEFT);
            graphics.drawString(scoreTable.scores[i] + "", SCREEN_WIDTH - 5, 
                                22 + i * 20, 
                                Graphics.TOP | Graphics.RIGHT);
        }
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        
        setEventsEnabled(true);
        resetFrameTimer();
        while (index == 0 && !isHidden()) {
            
            // 闪烁显示新记录
            if (highlight != -1) {
                graphics.setColor(flash ? 0xffffff : 0xff0000);
                graphics.drawString((highlight + 1) + "", 17, 
                        22 + highlight * 20, 
                        Graphics.TOP | Graphics.RIGHT);
                graphics.drawString(scoreTable.names[highlight], 
                        20, 22 + highlight * 20, 
                        Graphics.TOP | Graphics.LEFT);
                graphics.drawString(scoreTable.scores[highlight] + "", 
                        SCREEN_WIDTH - 5, 
                        22 + highlight * 20, 
                        Graphics.TOP | Graphics.RIGHT);
            }
            if (!isHidden()) waitFrame(100);
            flash = !flash;
            while (true) {
                if (isHidden()) {wasPaused=true;stopMusic();}
                else if (!isHidden() && wasPaused) {playMusic();wasPaused = false;}
                byte key = dequeue();
                if(key == -1) break;
                if((key & 0x80) != 0) continue;
                index = 1;
            }
        }
        setEventsEnabled(false);
    }
    // 绘制玩家或精灵
    private void drawSprite(int i) {
        // Draws slot i, or the player when its type is -2. Screen Y is the ground Y plus 72 minus
        // the lift, drawn bottom-centred, with a shadow ellipse at the unlifted ground position.
        int f;
        byte type = spriteType[i];
        if (type == -2) {
            // 玩家；无敌期间闪烁
            if (blinkTimer == 0 || blinkTimer % 2 == 0) {
                // While blinking the player is drawn only on even blinkTimer values, so it
                // flickers every other frame.
                if (state <= 1 || state == 7) {
                    // 滑行动画
                    f = stateTimer / 4;
                    if (f > 3) f = 6 - f;
                }
                else {
                    f = 4;
                }
                if (state == 4) { // 打滑
                    f = 4;
                }
                else if (state == 2) { // 跳跃
                    f = 4;
                }
                else if (state == 3) { // 滚动攻击
                    f = 5;
                }
                else if (state == 5) { // 受击
                    // The hurt state shows frame 6 for its first three frames and frame 7 from the
                    // fourth.
                    f = stateTimer >= 4 ? 7 : 6;
                }
                else if (state == 6) { // 死亡
                    f = 8;
                }
                // 阴影
                graphics.setColor(0x222222);
                graphics.fillArc(playerX - playerFrames[f].getWidth() / 4, 
                        playerY + 72 + 2, 
                        14, 5, 0, 360);
                // 角色本身
                graphics.drawImage(playerFrames[f], playerX, 
                        playerY + 72 + 2 - jump, 
                        Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
        else { 
            // 精灵阴影
            graphics.setColor(0x222222);
            // Shadow choice: the boss gets a wider 19x5 ellipse shifted 2 px, small-shadow types
            // 10x4, large-shadow types 14x5; types with neither flag, such as the explosion, cast
            // none.
            if(type == 11 )                
                graphics.fillArc(spriteX[i] + spriteOffsetX[type] - spriteHitWidth[type] / 2+2, 
                        spriteY[i] + spriteOffsetY[type] + 72, 
                        19, 5, 0, 360);
            else if( ( spriteFlags[type] & SPF_ANIM_FOOT_ELLIPSE ) != 0 ) 
                graphics.fillArc(spriteX[i] + spriteOffsetX[type] - spriteHitWidth[type] / 2, 
                        spriteY[i] + spriteOffsetY[type] + 72, 
                        10, 4, 0, 360);
            else if( ( spriteFlags[type] & SPF_ANIM_BOTTOM_ELLIPSE ) != 0 )
                graphics.fillArc(spriteX[i] + spriteOffsetX[type] - spriteHitWidth[type] / 2, 
                        spriteY[i] + spriteOffsetY[type] + 72, 
                        14, 5, 0, 360);
            if (type != 11 ) {
                graphics.drawImage(objectImages[type][spriteFrame[i]], spriteX[i] + spriteOffsetX[type], 
                        spriteY[i] + spriteOffsetY[type] + 72 - spriteLift[i], 
                        Graphics.BOTTOM | Graphics.HCENTER);
            }
            // Boss受击时闪烁
            else { 
                // A hurt boss (state 8) is drawn only on even spriteTimer values, so it flickers.
                if (spriteSub[i] != 8 || spriteTimer[i] % 2 == 0) { 
                    graphics.drawImage(objectImages[type][spriteFrame[i]], spriteX[i] + spriteOffsetX[type], 
                            spriteY[i] + spriteOffsetY[type] + 72 - spriteLift[i], 
                            Graphics.BOTTOM | Graphics.HCENTER);
                }
            } 
            
        }
    }
    // 显示胜利画面
    private void showWin() throws IOException {
        // Redraws the end picture and message every 100 ms frame until a key without the 0x80 bit
        // arrives or the game is hidden.
        Image picture = Image.createImage("/end.png");
        boolean quit = false;
        setEventsEnabled(true);
        resetFrameTimer();
        while (!quit && !isHidden()) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            graphics.drawImage(picture, SCREEN_WIDTH / 2, 10, 
                                      Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(0xffffff);
            graphics.drawString("游戏结束", SCREEN_WIDTH / 2, 
                                139, 
                                Graphics.BOTTOM | Graphics.HCENTER);
            if (!isHidden()) waitFrame(100);
            while (true) {
                if (isHidden()) {wasPaused=true;stopMusic();}
                else if (!isHidden() && wasPaused) {playMusic();wasPaused = false;}
                byte key = dequeue();
                if(key == -1) break;
                if((key & 0x80) != 0) continue;
                quit = true;
            }
        }
        setEventsEnabled(false);
    }
    // 显示游戏失败画面
    private void showLose() throws IOException {
        // Same loop as the win screen, with the lose picture and message.
        Image picture = Image.createImage("/lose.png");
        boolean quit = false;
        setEventsEnabled(true);
        resetFrameTimer();
        while (!quit  && !isHidden()) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            graphics.drawImage(picture, SCREEN_WIDTH / 2, 98, 
                                      Graphics.HCENTER | Graphics.VCENTER);
            graphics.setColor(0xffffff);
            graphics.drawString("失败", SCREEN_WIDTH / 2, 
                                SCREEN_HEIGHT - 15, 
                                Graphics.BOTTOM | Graphics.HCENTER);
            if(!isHidden()) waitFrame(100);
            while (true) {
                if (isHidden()) {wasPaused=true;stopMusic();}
                else if (!isHidden() && wasPaused) {playMusic();wasPaused = false;}
                byte key = dequeue();
                if(key == -1) break;
                if((key & 0x80) != 0) continue;
                quit = true;
            }
        }
        setEventsEnabled(false);
    }
    // 返回输入的玩家名称
    private String enterName() {
        // Builds a name of up to 6 characters from a 13-column grid of nameChars, 39 entries in
        // three rows. The full screen is redrawn only after keys, while the cursor and highlight
        // flash every frame.
        boolean result = false;
        // Index 38 is the end entry (value 0), so the selection starts on finish.
        int character = 38;
        int flash = 0;
        StringBuffer nameBuffer = new StringBuffer();
        String name = null;
        boolean update = true;
        resetFrameTimer();
        setEventsEnabled(true);
        while (!result && !isHidden()) {
            if (update) {
                graphics.setColor(0x7f000000);
                graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT-4);
                graphics.setColor(0);
                graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                
                graphics.setColor(0xffffff);
                graphics.drawString("恭喜你!!", SCREEN_WIDTH / 2, 10, 
                                           Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("你已经进入", SCREEN_WIDTH / 2, 30, 
                                           Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("高分榜", SCREEN_WIDTH / 2, 60, 
                                           Graphics.TOP | Graphics.HCENTER);
                name = nameBuffer.toString();
                graphics.drawString(name, SCREEN_WIDTH / 2, 80, 
                                           Graphics.TOP | Graphics.HCENTER);
                // 绘制字符表
                {
                    graphics.setColor(0xffffff);
                    int x = 10, y = 80;
                    // The cell for entry i is at x 10 + column*9, y 80 + row*22; values 0 and 1
                    // are drawn as small glyphs made of rectangles instead of characters.
                    for (int i = 0; i < nameChars.length; i++) {
                        if (nameChars[i] == 0) {
                            // 结束符号
                            graphics.drawRect(x + 16, y + 41, 0, 4);
                            graphics.drawRect(x + 17, y + 41, 1, 0);
                            graphics.drawRect(x + 17, y + 43, 0, 0);
                            graphics.drawRect(x + 17, y + 45, 1, 0);
                            graphics.drawRect(x + 20, y + 44, 0, 4);
                            graphics.drawRect(x + 22, y + 45, 0, 2);
                            graphics.drawRect(x + 23, y + 44, 0, 0);
                            graphics.drawRect(x + 23, y + 48, 0, 0);
                        }
                        else if (nameChars[i] == 1) {
                            // 退格箭头
                            graphics.drawRect(x + 16, y + 44, 6, 1);
                            graphics.drawRect(x + 17, y + 43, 1, 0);
                            graphics.drawRect(x + 17, y + 46, 1, 0);
                            graphics.drawRect(x + 18, y + 42, 1, 0);
                            graphics.drawRect(x + 18, y + 47, 1, 0);
                        }
                        else {
                            graphics.drawChar(nameChars[i], x + 20, y + 40, 
                                              Graphics.TOP | Graphics.HCENTER);
                        }
                        x += 9;
                        if (i % 13 == 12) { x = 10; y += 22; }
                    }
                }
                graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                update = false;
            }
            // 闪烁的光标
            graphics.setColor(flash / 2 == 0 ? 0xffffff : 0);
            // The cursor line sits 2 px right of the centred name; flash runs 0..3 and the white
            // phase covers 0 and 1.
            graphics.drawLine((SCREEN_WIDTH + graphics.getFont().stringWidth(name)) / 2 + 2, 80, 
                              (SCREEN_WIDTH + graphics.getFont().stringWidth(name)) / 2 + 2, 80 + 15);
            // 在字符表中突出显示当前所选的字符
            {
                graphics.setColor(flash / 2 == 0 ? 0xffffff : 0xff0000);
                int x = 10 + character % 13 * 9;
                int y = 80 + character / 13 * 22;
                graphics.drawRect(x - 4 - 1 + 20, y - 5 + 40, 
                                  9, 22);
            }
            if (!isHidden()) waitFrame(100);
            flash = (flash + 1) % 4;
            
            {
                byte key = 0;
                // Drains the queue; -1 has the 0x80 bit set, so it hits continue and the while
                // test then ends the loop. Every other key sets update so the screen is redrawn.
                while (key != -1) {
                    key = dequeue();
                    if((key & 0x80) != 0) continue;
                    switch(key & 0x7f) {
                    case 12:
                        // Up and down move a whole row with wrap, +26 or +13 modulo 39: up from 5
                        // gives 31, down from 30 gives 4.
                        character = (character + 26) % nameChars.length;
                        break;
                    case 13:
                        character = (character + 13) % nameChars.length;
                        break;
                    case 14:
                        // Left and right stay within the row: left from 0 gives 12, right from 12
                        // gives 0.
                        character = character / 13 * 13 + (character + 13 - 1) % 13;
                        break;
                    case 15:
                        character = character / 13 * 13 + (character + 1) % 13;
                        break;
                    case 16:
                        if (nameChars[character] == 0) {
                            result = true;
                            // 结束
                        }
                        else if (nameChars[character] == 1) {
                            // 退格
                            if (nameBuffer.length() > 0) nameBuffer.setLength(nameBuffer.length() - 1);
                        }
                        else {
                            // 限制姓名不能过长
                            if (nameBuffer.length() < 6) {
                                // Characters past the sixth are ignored; select on the end entry
                                // finishes, on the back entry deletes the last character.
                                nameBuffer.append(nameChars[character]);
                            }
                        }
                        break;
                    case 17:
                        // 退格
                        if (nameBuffer.length() > 0) nameBuffer.setLength(nameBuffer.length() - 1);
                        break;
                    }
                    update = true;
                }
            }
        }
        setEventsEnabled(false);
        
        // An empty name is replaced by a fixed default.
        return nameBuffer.length() == 0 ? "匿名" : nameBuffer.toString();
    }
    // 显示循环滚动的文本（以'|'分行）
    private void showTextScroll(String filename, Image tile, int holdFrames) throws Exception {
        // Scrolls the '|'-separated lines upward in a loop. holdFrames -1 scrolls until a key is
        // pressed. A value n >= 0 stops on reaching the last eight lines, holding them for n
        // frames first, so 20 holds for 2 seconds.
        String[] text=null;
        
        // 读入文件
        Vector lines = new Vector(16);
        // Reads the file a byte at a time, splitting at '|' and decoding each line as UTF-8; a
        // line may hold at most 255 bytes, and an empty line is kept as an empty string.
        InputStream in = filename.getClass().getResourceAsStream(filename);
        byte[] data,lineBytes;
        lineBytes=new byte[255];
        data=new byte[1];
        int index = 0;
        while (in.read(data)!=-1) {
            if (data[0] == '|') {
                if(index==0)lines.addElement("");
                else lines.addElement(new String(lineBytes, 0, index,"UTF-8"));
                
                index = 0;
            }
            else {
                lineBytes[index++] = data[0];
            }
        }
        in.close();
        // 最后一行后面没有'|'
        if (index != 0) {lines.addElement(new String(lineBytes, 0, index,"UTF-8"));
        }
        
        {
            text = new String[lines.size()];
            lines.copyInto(text);
        }
        int done = 0;
        int offsetY = 0;
        
        int textY = 0;
        resetFrameTimer();
        
        setEventsEnabled(true);
        
        while (done == 0 && !isHidden()) {
            
            graphics.setColor(0);
            graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            
            if (tile != null) {
                graphics.drawImage(tile, SCREEN_WIDTH / 2, 10, Graphics.HCENTER | Graphics.TOP);
                graphics.setClip(0, 75, SCREEN_WIDTH, 128);
            }
            
            graphics.setColor(0xffffff);
            // Nine lines from textY on are drawn, wrapping to the start of the text so the scroll
            // loops; offsetY counts from 14 down to 0 before textY moves on by one line.
            for (int i = 0; i < 9; i++) {
                String msg = text[(textY + i) % text.length];
                if (msg != null) {
                    graphics.drawString(msg, 
                            SCREEN_WIDTH / 2, 
                            offsetY + i * 20 - 8, Graphics.TOP | Graphics.HCENTER);
                }
            }
            if (offsetY == 0 && textY == text.length - 8 && holdFrames >= 0) {
                if (holdFrames == 0) {
                    done = 1;
                }
                holdFrames--;
            }
            else if (offsetY == 0) {
                textY = (textY + 1) % text.length;
                offsetY = 14;
            }
            else {
                offsetY--;
            }
            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            if (!isHidden()) waitFrame(100);
            while (true) {
                if (isHidden()) {wasPaused=true;stopMusic();}
                else if (!isHidden() && wasPaused) {playMusic();wasPaused = false;}
                byte key = dequeue();
                if(key == -1) break;
                if((key & 0x80) != 0) continue;
                done = 1;
            }
        }
        
        setEventsEnabled(false);
    }
    // 逐行显示分页文本（以'|'分行）
    private void showTextPage(String filename, Image tile, Image image) throws Exception {

        // Reads '|'-separated UTF-8 lines of at most 100 bytes each and reveals them page by page,
        // one pixel row per 100 ms frame, until the text ends or a key is read.
        Vector lines = new Vector(16);
        InputStream in = filename.getClass().getResourceAsStream(filename);
        byte[] data,lineBytes;
        data=new byte[1];
        lineBytes = new byte[100];
        int index = 0;
        while (in.read(data) != -1) {
            if (data[0] == '|') {
                lines.addElement(new String(lineBytes, 0, index,"UTF-8"));
                index=0;
            }
            else lineBytes[index++]=data[0];
        }
        in.close();
        // 最后一行后面没有'|'
        if (index != 0)lines.addElement(new String(lineBytes, 0, index,"UTF-8"));

        String text[] = new String[lines.size()];
        lines.copyInto(text);

        int done = 0;
        int textY = 0;
        int offsetY = -10;

        {
            int y = 5;
            // Eight 20 px lines per page from y 5, or three from y 102 when a tile image fills the
            // top.
            int length = 8; // 每页8行
            if (tile != null) {
                y = 102;
                length = 3;
            }
            graphics.setColor(0);
            graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            int listY = y;
            int pageStart = textY;
            setEventsEnabled(true);

            resetFrameTimer();
            while (done == 0 && !isHidden()) {
                // offsetY -10 marks a new page, so the background is cleared and redrawn only
                // then.
                if (offsetY == -10) { 
                    // 新的一页：重画背景
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    if (image != null) {
                        graphics.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
                        directGraphics.fillPolygon(polyX, 0, polyY, 0, 4, 0x7f000000);
                        graphics.setColor(0x7f000000);
                        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT-4);
                        graphics.setColor(0x7f000000);
                        graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT-4);
                    }
                    if (tile != null) {
                        graphics.drawImage(tile, SCREEN_WIDTH / 2, 10, 
                                                  Graphics.TOP | Graphics.HCENTER);
                    }
                }
                // 每帧只显示一条像素行，形成逐行展开效果
                graphics.setClip(0, listY + offsetY, SCREEN_WIDTH, 1);
                graphics.setColor(0xffffff);
                int row = offsetY / 20;
                if (row < length) {
                    if (pageStart + row < text.length) {
                        String msg = text[pageStart + row];
                        graphics.drawString(msg, 
                                SCREEN_WIDTH / 2, listY + row * 20, 
                                Graphics.TOP | Graphics.HCENTER);
                    }
                }
                if (!isHidden()) waitFrame(100);
                offsetY++;
                // At the end of a page the next one starts; past the last line the screen closes
                // after a 100 ms pause.
                if (offsetY >= length * 20 + 10) {
                    offsetY = -10;
                    pageStart += length;
                    if (pageStart >= text.length) { 
                        sleepMs(100);
                        done = 1;
                    }
                }
                graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                while (true) {
                    if (isHidden()) {wasPaused=true;stopMusic();}
                    else if (!isHidden() && wasPaused) {playMusic();wasPaused = false;}
                    byte key = dequeue();
                    if(key == -1) break;
                    if((key & 0x80) != 0) continue;
                    done = 1;
                }
            }
        }
        setEventsEnabled(false);

    }

    /**
     * Returns a value in 0..n-1 for n > 0 from the absolute value of a random int.
     */
    private int randomInt(int n) {
        return Math.abs(random.nextInt()) % n;
    }

    /**
     * Sleeps ms milliseconds; an interrupt just ends the sleep early.
     */
    private void sleepMs(int ms) {
        try { Thread.sleep(ms); }
        catch (InterruptedException ex) { }
    }

    /**
     * Writes into a 3-slot ring, overwriting the oldest popup; each one lasts 6 drawn frames.
     */
    private void spawnPopup(byte type, short x, short y) {
        popupType[popupIndex] = type;
        popupX[popupIndex] = x;
        popupY[popupIndex] = y;
        popupTimer[popupIndex] = 6;
        popupIndex = (short)((popupIndex + 1) % NUM_POPUPS);
    }

    /**
     * Keeps a fixed frame schedule: requests a repaint, sleeps for what is left of ms since
     * refTime, then moves refTime on by ms rather than to now, so a late frame shortens the next
     * wait. With refTime 1000, now 1050 and ms 100 it sleeps 50 and refTime becomes 1100. While
     * the canvas is not shown it polls every 500 ms and then restarts the clock.
     */
    private void waitFrame(int ms) {
        try {
            if ( (ms < 0 || isCanvasShown()) && !isHidden()) {
                requestRepaint();
                long offset = Math.abs(ms) - (System.currentTimeMillis() - refTime);
                if (offset>0) Thread.sleep(offset);
                refTime = refTime + ms;
            }
            else {
                while (!isCanvasShown()) {
                    Thread.sleep(500);
                }
                refTime = System.currentTimeMillis();
            }
        }
        catch (Exception ex) { }

    }

    // 读取资源文件的全部内容
    private byte[] readResource(String name) throws IOException {
        // Reads the whole resource into memory in 1 KB chunks; a missing resource raises
        // IOException.
        InputStream in = name.getClass().getResourceAsStream(name);
        if (in == null) {
            throw new IOException();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        // Stops at the first read that returns 0 or -1.
        do {
            read = in.read(buffer);
            if (read > 0) {
                out.write(buffer, 0, read);
            }
        } while (read > 0);
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception ex) { }
        return out.toByteArray();
    }
    // 绘图
    private Graphics graphics;
    private DirectGraphics directGraphics;
    private Random random;
    // 高分记录
    private ScoreTable scoreTable;
    // 帧计时
    private long refTime;
    // 全局变量
    private int score;
    /**
     * Lives across all levels; 50 coins or a 1UP add one, and each death spends one.
     */
    private int lives;
    private int health;
    private int coins;
    /**
     * Damage taken when the current hurt state ends: 1, or 2 from the boss's dash and bomb states.
     */
    private int hitDamage;
    private int laneDamage;
    /**
     * Frames spent in the bottom lane, counted in drawScene.
     */
    private int laneTimer;
    /**
     * World scroll in pixels, growing by 8 each frame; map object X values are compared against
     * it.
     */
    private int scrollX;
    private int playerX;
    private int playerY;
    /**
     * Height above the lane, subtracted from the player's screen Y when drawn and compared with
     * spriteLift for hits.
     */
    private int jump;
    /**
     * Player state: 0 coasting, 1 steering, 2 jump, 3 roll, 4 skid, 5 hurt, 6 dying, 7 entering.
     */
    private int state;
    private int stateTimer;
    /**
     * Frames of invulnerability left; non-zero makes the player flicker and turns off most hits.
     */
    private int blinkTimer;
    private int command;
    /**
     * 0 playing, 1 paused, 2 asking whether to quit.
     */
    int pauseState = 0;
    private int effectCount;
    private int spriteCount;
    /**
     * Jumps queued from key events and used up by updateWorld.
     */
    private int jumpCharge;
    
    private boolean movingUp;
    private boolean musicKeyDown;
    /**
     * Index of the next map object not yet spawned.
     */
    private int nextObject;
    // 地图数据
    private int mapLength;
    private int level;
    private byte[] objectTypes;// 此关卡中所有对象的精灵类型
    /**
     * Object X in world pixels, in the same units as scrollX.
     */
    private int[] objectX;
    private byte[] objectY;
    /**
     * Copied into spriteSub when the object spawns.
     */
    private byte[] objectValue;
    /**
     * Lift of 0, 16 or 32 for pickups, copied into spriteLift when the object spawns.
     */
    private byte[] objectSub;
    // 背景景物
    private short[] effectX;
    /**
     * Parallel scenery arrays indexed 0..effectCount-1; effectSprite -1 marks an entry for
     * removal.
     */
    private byte[] effectY;
    private byte[] effectSprite;
    private byte[] effectSpeed;
    // 精灵
    private byte[] spriteType;
    /**
     * Parallel sprite arrays indexed 0..spriteCount-1 and moved together during compaction;
     * spriteType -1 marks removal and -2 the player's temporary entry.
     */
    private short[] spriteX;
    private byte[] spriteY;
    /**
     * Height above the ground line, subtracted from the screen Y when drawing.
     */
    private byte[] spriteLift;
    private byte[] spriteFrame;
    /**
     * Per-type extra value: the boss's state, the bomb's horizontal step, otherwise the map's
     * objectValue.
     */
    private short[] spriteSub;
    private short[] spritePhase;
    private short[] spriteTimer;
    /**
     * Slot indices sorted by depth in drawScene.
     */
    private short[] drawOrder;
    // Boss
    private short bossHits;
    private short levelIndex;
    // 提示图标
    private short popupIndex;
    private short[] popupTimer;
    private short[] popupX;
    private byte[] popupType;
    private short[] popupY;
    // 精灵资源名
    private static final String[] spriteNames = {"coin", 
                                                 "pizza", 
                                                 "hamberger", 
                                                 "roller", 
                                                 "1up", 
                                                 "fence", 
                                                 "jumper", 
                                                 "cone", 
                                                 "oil", 
                                                 "enemy1", 
                                                 "enemy2", 
                                                 "boss", 
                                                 "wheel", 
                                                 "bomb", 
                                                 "effect"};
    
    /**
     * 0 means a single image; otherwise the number of numbered frames loaded for the type.
     */
    private static final int[] spriteFrameCounts = {0, 
                                                 0, 
                                                 0, 
                                                 0, 
                                                 0, 
                                                 2, 
                                                 0, 
                                                 2, 
                                                 0, 
                                                 4, 
                                                 4,                                           
                                                 8, 
                                                 2, 
                                                 4, 
                                                 4};

    /**
     * Per-type tables indexed by spriteType: drawing offsets here, and in the next three the
     * half-extents used by the collision test in X, Y and lift.
     */
    private static final int[] spriteOffsetX = {0, 0, 0, 0, 0, 0, 
                                     0, 4, 0, 0, 0, -4, 0, 0, 0};
    private static final int[] spriteOffsetY = {4,4, 0, 0, 0, 8, 
                                     8, 4, 4, 2, 2, 2, 0, 0, 0};
    private static final int[] spriteHitWidth = {8,  8, 8, 8, 8, 16, 
                                     16, 12, 16, 16, 16, 20, 16, 8, 16};
    private static final int[] spriteHitHeight = {8,8, 8, 8, 8, 16, 
                                     16, 8, 8, 8, 8, 8, 8, 8, 8};
    private static final int[] spriteHitRange = {8, 8, 12, 12, 12, 16, 
                                      16, 16, 8, 20, 20, 24, 16, 8, 16};
    
    // 精灵标志：离开屏幕后移除、随地图滚动、小阴影、大阴影
    private static final int SPF_CULL = 1;
    private static final int SPF_MOVE = 2;
    private static final int SPF_ANIM_FOOT_ELLIPSE = 4;
    private static final int SPF_ANIM_BOTTOM_ELLIPSE = 8;
    /**
     * Types 0..4 and 13 get the small shadow and 9..12 the large one. The cone, enemies, boss,
     * wheel and bomb do not scroll with the ground. Enemy2 is not culled: it turns 64 pixels past
     * either edge and removes itself after its second pass.
     */
    private static final int[] spriteFlags = {SPF_CULL | SPF_MOVE | SPF_ANIM_FOOT_ELLIPSE, 
                                      SPF_CULL | SPF_MOVE | SPF_ANIM_FOOT_ELLIPSE, 
                                      SPF_CULL | SPF_MOVE | SPF_ANIM_FOOT_ELLIPSE, 
                                      SPF_CULL | SPF_MOVE | SPF_ANIM_FOOT_ELLIPSE, 
                                      SPF_CULL | SPF_MOVE | SPF_ANIM_FOOT_ELLIPSE, 
                                      SPF_CULL | SPF_MOVE, 
                                      SPF_CULL | SPF_MOVE, 
                                      SPF_CULL, 
                                      SPF_CULL | SPF_MOVE, 
                                      SPF_CULL | SPF_ANIM_BOTTOM_ELLIPSE, 
                                      SPF_ANIM_BOTTOM_ELLIPSE,                                       
                                      SPF_CULL | SPF_ANIM_BOTTOM_ELLIPSE, 
                                      SPF_CULL | SPF_ANIM_BOTTOM_ELLIPSE, 
                                      SPF_CULL | SPF_ANIM_FOOT_ELLIPSE,
                                      SPF_CULL | SPF_MOVE};
    
    /**
     * Popup images, indexed by popupType: 0 for each coin, 1 for a 1UP, 2 for each 50 coins.
     */
    private static final String[] pickupNames =   {"g100", 
                                                "g1up", 
                                                "glifeup", 
                                                "gcool"};
    /**
     * Six scenery names per level, in level order.
     */
    private static final String[] sceneNames =   {"home1", 
                                                "home2", 
                                                "tree1", 
                                                "post", 
                                                "flower", 
                                                "bucket", 
                                                "home3", 
                                                "home4", 
                                                "tree2", 
                                                "lamppost", 
                                                "flower", 
                                                "carpark", 
                                                "home5", 
                                                "home6", 
                                                "tree1", 
                                                "tree2", 
                                                "flower", 
                                                "add1"};

    private static final String[] menuItems = {"新游戏", "声音：", "高分榜", "帮助", "关于"};
    /**
     * Full-screen quad for the translucent fillPolygon shade.
     */
    private static final int[] polyX = {0, SCREEN_WIDTH, SCREEN_WIDTH, 0};
    private static final int[] polyY = {0, 0, SCREEN_HEIGHT, SCREEN_HEIGHT};
    
    //名称字符集合（\1 退格，\0 结束）
    private static final char[] nameChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.\1\0".toCharArray();
    
    private Image consoleImage;
    private Image heartFull;
    private Image heartEmpty;
    private Image coinIcon;
    private Image[] playerFrames; // 角色动画
    private Image[] footImages;
    private Image flowerImage;
    private Image background; // 关卡背景
    private Image[] sceneImages; // 背景景物图集
    private Image[] pickupImages;
    private Image[][] objectImages; // 精灵帧图集
    /**
     * Counters 0..2 choosing the middle and near scenery images in updateWorld; reset for each
     * level.
     */
    private short spawnCycleA;
    private short spawnCycleB;
}

// ================================
// Class rollgirl ends here
// ================================
