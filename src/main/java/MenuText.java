/**
 * Static string tables for menus, tracks, cars and status messages.
 */
public final class MenuText {
    /**
     * Labels are addressed by index, so the empty entries still hold their slots and keep the
     * positions of the items after them.
     */
    static final String[] menuItems = new String[] { "开始游戏", "", "游戏设置", "得分排名", "游戏帮助", "游戏关于", "" };

    /**
     * Two rules, matching the two-entry mode list built below; the first sets both a minimum and a
     * maximum bet, and the second sets only a minimum.
     */
    static final String[] betRules;

    /**
     * Ten descriptions, one for each of the ten names in the local trackNames list in the static
     * block.
     */
    static final String[] trackDescriptions;

    /**
     * Index 0 is the heading, and indices 1 to 3 are the first, second and third places.
     */
    static final String[] rankLabels;

    static {
        String[] modes = new String[] { "过关模式", "挑战模式" };
        String[] scores = new String[] { "双倍积分", "三倍积分" };
        String[] modeDescriptions = new String[] { "挑战各条赛道，可自由选择难度。", "自由下注，挑战一辆赛车。获胜后获得下注积分的单倍或双倍积分奖励。" };
        String[] modeRewards = new String[] { "挑战胜利，你将获得与下注积分同等的奖励；挑战失败，你下注的积分将不会归还。", "你可以获得双倍的奖励，但获胜会更为困难。" };
        betRules = new String[] { "下注最少1000，最多5000。游戏中途退出，你的积分将不会归还。", "下注最少1000。游戏中途退出，你的积分将不会归还。" };
        String[] carStats = new String[] { "速度", "加速", "转向" };
        String[] trackNames = new String[] {
            "死亡沙漠", "月夜之城", "亡者之墓", "工业之城", "哈尔滨",
            "上海外滩", "儿童乐园", "万里长城", "奥运之路", "世博之路"
        };
        trackDescriptions = new String[] {
            "在这里除了黄沙什么都没有",
            "穿梭在灯火辉煌的城市内。",
            "死亡气息到处都是，慢慢体会吧",
            "除了工业还是工业，空气弥漫化学味。",
            "冰天雪地的哈尔滨。",
            "隔江相望上海外滩城市风景",
            "有趣的儿童乐园，滑梯，旋转木马",
            "连绵山，在长城上比赛",
            "奥运之路，一起携手共进奥运。",
            "世博为背景，穿梭在世博道路之上"
        };
        String[] difficulties = new String[] { "初级", "中级", "高级" };
        String[] multipliers = new String[] { "单倍", "双倍" };
        rankLabels = new String[] { "排名", "第一名", "第二名", "第三名" };
        String[] menus = new String[] { "返回游戏", "声音", "返回菜单" };
        // Index 0 reports too few points, and index 1 reports that the previous car must be owned
        // first.
        purchaseErrors = new String[] { "积分不够", "你需要先拥有前一辆赛车" };
        // Same layout as purchaseErrors, but it refers to the previous track instead of the
        // previous car.
        unlockErrors = new String[] { "积分不够！", "你需要先解开前一条赛道" };
        // Index 0 is empty, so indices 1 to 3 give the sending, sent and failed texts.
        sendStatusTexts = new String[] { "", "正在发送...", "发送成功。", "发送失败。" };
        String[] cars = new String[] { "焰火", "蓝天", "白云", "大白兔", "福猪鸿运", "火炮车", "黄色敞篷", "终结者号", "疾风号", "飞碟1号" };
    }
    /**
     * These blank finals are assigned in the static block above, which Java allows because an
     * assignment is not a forbidden forward reference.
     */
    static final String[] purchaseErrors;
    static final String[] unlockErrors;
    static final String[] sendStatusTexts;
}
