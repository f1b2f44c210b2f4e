/*
 * Holds the game's fixed text data as public static arrays that other classes read directly.
 * helpText and aboutText are built from string literals when the class loads, and the remaining
 * fields are int arrays and jagged int tables of small numbers, several of which reuse the same
 * values. The class declares no methods, so nothing here checks an index; callers must stay within
 * each array's own length.
 */
package unnamed;

import Default.MainMIDlet;

/**
 * Static display data. helpText and aboutText hold one string per screen line, with empty strings
 * as blank lines. The aboutText initializer calls MainMIDlet.instance.getAppProperty, so this class
 * must not load before the MIDlet constructor has run. A missing MIDlet-Version attribute prints
 * as "vnull".
 */
public final class TextTable {

    //帮助文本
    public static String[] helpText = new String[] {"想砸就砸", "爆破版", "", "游戏介绍", "",
                                                 "砸还是被砸，这是个问题！在游戏中寻找答案吧！想砸就砸，砸到你手软！", "", "游戏规则",
                                                 "", "练习模式：", "每关2个回合，第一回合是躲避模式，在有限的时间内躲避对手的攻击。如果被太多小鸡击中头部或者无法保持身体平衡，游戏失败。星星可以帮助去除头上的小鸡。；第二回合是攻击模式，在有限的时间内打倒对手，否则游戏失败。打通所有关卡之后可以开启新角色。",
                                                 "生存模式：", "可以选择攻击模式或躲避模式进行挑战！游戏会一直进行，直到玩家挑战失败！游戏结束可以进入高分榜，刷新记录！", "", "菜单操作说明", "",
                                                 "左软键或中间键：", "确定", "右软键：", "返回", "", "游戏操作说明", "", "躲避模式：",
                                                 "按4和6左右移动躲避小鸡。", "攻击模式：",
                                                 "按4和6移动，按5抓取小鸡，再按一次5发射小鸡。",
                                                 "暂停：", "左软键", "", "名称输入说明", "",
                                                 "选择字母：", "方向键上和方向键下", "选择位置：", "方向键左和方向键右", "", ""};

    //关于文本
    public static String[] aboutText = new String[] {
                                                   "", "想砸就砸", "爆破版", "", "版本",
                                                   "v" + MainMIDlet.instance.getAppProperty("MIDlet-Version") + "",
                                                   "", "网站：", "www.", "studio.example", "", "客服电话：", "00000000000", "",
                                                   "客服信箱：", "service@", "studio.example", "", "内容提供:", "示例工作室", "",
                                                   "制作组", "", "总制作", "Alex Stone", "", "制作", "Robin", "Quill",
                                                   "Morgan Lake", "", "策划", "Quill", "Ember", "Robin", "Sparrow", "",
                                                   "美术", "Sparrow", "Juniper", "Hazel", "Birch", "Cedar", "Flint", "Morgan Lake",
                                                   "Jordan Vale", "Casey Brook", "", "音乐和音效", "Rowan", "Drew Hollis", "",
                                                   "主程序", "Taylor Marsh", "Robin", "", "程序", "Wren", "Ash", "", "市场",
                                                   "Linden", "Maple", "Aspen", "Willow", "", "测试", "Pike", "Reed", "Sage", "Briar",
                                                   "Finch", "", "示例工作室版权所有"
                                                   };

    /**
     * levelIds has five entries and timeIds two; any index used with them must fall within those
     * lengths.
     */
    public static int[] levelIds = new int[] {92, 93, 94, 50, 68};

    public static int[] timeIds = new int[] {1, 2};

    /**
     * Both rows have four entries and end with the same pair, 41 and 42, which two rows of
     * mainMenuRows also end with.
     */
    public static int[][] modeRows = new int[][] {{3, 4, 41, 42}, {5, 6, 41, 42}};

    public static int[][] statLabels = new int[][] {{7, 8}, {9, 10}};

    public static int[][] difficultyRows = new int[][] {{11, 12}, {13, 14}, {15, 16}};

    public static int[][] mapNames = new int[][] {{17, 18}, {19, 20}, {21, 22}, {23, 24},
                                                   {25, 26}};

    public static int[] noticeIds = new int[] {27, 28};

    /**
     * The rows differ in length, six then four, so code walking a row must use that row's own
     * length rather than a fixed count.
     */
    public static int[][] onlineRows = new int[][] {{29, 30, 13, 31, 91, 78}, {32, 33, 34, 35}};

    public static int[][] campaignRows = new int[][] {{36, 37, 38}, {27, 0, 28}};

    public static int[][] mainMenuRows = new int[][] {{39, 40, 41, 42}, {43, 44, 41, 42},
                                                  {45, 34, 46, 47}, {37, 38, 48, 49}, {37, 38, 50, 51},
                                                  {52, 53, 37, 38}};

    public static int[][] pauseRows = new int[][] {{64, 65, 37, 38}, {56, 36, 54, 55}, {37, 38, 48, 49},
                                                 {65, 57, 58, 59}};

    /**
     * Row lengths here are 2, 1 and 1.
     */
    public static int[][] soundLabels = new int[][] {{60, 61}, {54}, {50}};

    public static int[][] softKeyLabels = new int[][] {{62, 63}, {64, 65}};

    /**
     * Five rows of three entries; the third row is all 0 and the fifth has 0 in its middle, as
     * does the second row of campaignRows.
     */
    public static int[][] roundTexts = new int[][] {{66, 67, 68}, {69, 70, 68}, {0, 0, 0}, {36, 71, 72},
                                                   {54, 0, 73}};

    /**
     * yesIds and noIds each hold a single value.
     */
    public static int[] yesIds = new int[] {76};

    public static int[] noIds = new int[] {77};

    /**
     * soundQuestion, exitQuestion and mainMenuQuestion are each one row of six ending with 91 and
     * 78, the pair that also ends the first row of onlineRows and the second row of
     * newGameQuestion.
     */
    public static int[][] soundQuestion = new int[][] {{54, 73, 60, 61, 91, 78}};

    public static int[] cursorIds = new int[] {34, 35};

    public static int[] scoreIds = new int[] {79, 80, 81, 27, 28};

    public static int[][] exitQuestion = new int[][] {{62, 63, 52, 53, 91, 78}};

    public static int[][] mainMenuQuestion = new int[][] {{65, 57, 58, 59, 91, 78}};

    public static int[][] newGameQuestion = new int[][] {{83, 84, 85, 86, 87, 88}, {62, 63, 91, 78}};

    public static int[] rankIds = new int[] {89, 13, 90};

    public static int[] rewardIds = new int[] {91, 92};

    /**
     * Five entries, 96 to 100 in order.
     */
    public static int[] titlePromptIds = new int[] {96, 97, 98, 99, 100};

    public static int[] serverRowIds = new int[] {57, 58, 59};

}//end TextTable(文本目录)
