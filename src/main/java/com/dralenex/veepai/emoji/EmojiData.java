/*
 * Builds, once at class initialization, a fixed table of emoji pages keyed 1 through 8. Each page
 * is an ArrayList of EmojiVo that pairs a drawable resource id with the character it stands for. A
 * single static block fills a shared SparseArray, and nothing else in the class reads or changes
 * it. A page is fetched with arrayEmoji.get(page), and that list has the shape EmojiGridAdapter
 * takes in its constructor. Every page holds twenty symbol entries followed by one delete entry,
 * 21 in all. Values above 0xFFFF go through fromCodePoint with an int, and values that fit in 16
 * bits go through fromChar with a char literal.
 */
package com.dralenex.veepai.emoji;

import android.util.SparseArray;

import com.welrenor.ipai.R;

import java.util.ArrayList;

/**
 * 表情数据
 */
public class EmojiData {
	/**
	 * Public, static and mutable, so every caller shares this one map and the lists inside it.
	 * EmojiGridAdapter keeps the list it is given rather than a copy, so a change made through one
	 * adapter shows up for every later reader. Keys are 1 to 8, and SparseArray.get returns null
	 * for any other key such as 0 or 9, so a zero-based index has to be shifted by one before
	 * lookup. This declaration must stay above the static block: static initializers run in
	 * textual order, and the block reads this field.
	 */
	public static SparseArray<ArrayList<EmojiVo>> arrayEmoji = new SparseArray<>();

	// 从1到8填充
	static {
		// Runs once, when the class is first initialized, for example on the first read of
		// arrayEmoji. The same local variable is pointed at a fresh ArrayList before each page, so
		// no two keys share a list. Page 1 is the face set.
		ArrayList<EmojiVo> listEmoji = new ArrayList<EmojiVo>();
		// Throughout the table the drawable resource id comes first and the character second. The
		// drawable name carries the same hex digits as the value (emoji_1f602_56 with 0x1f602),
		// and a new entry stays consistent by matching the two. 0x1f602 is above 0xFFFF, so it
		// cannot be a Java char and is passed as an int. In a Java String such a code point takes
		// two chars, a surrogate pair.
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f602_56, 0x1f602));//喜极而泣
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f631_56, 0x1f631));//惊吓
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f62d_56, 0x1f62d));//大哭
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f618_56, 0x1f618));//么么哒
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f633_56, 0x1f633));//脸红
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f612_56, 0x1f612));//撇嘴
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f60f_56, 0x1f60f));//鄙视
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f604_56, 0x1f604));//开放笑容
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f614_56, 0x1f614));//郁闷
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f60d_56, 0x1f60d));//心形眼
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f609_56, 0x1f609));//眨眼
		// U+263A fits in 16 bits, so this entry uses fromChar with a char literal. The choice
		// between the two factories depends only on whether the value is above 0xFFFF, so both can
		// appear on the same page.
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_263a_56, '\u263A'));//微笑
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f61c_56, 0x1f61c));//逗你玩
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f601_56, 0x1f601));//露齿笑
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f61d_56, 0x1f61d));//吐舌头
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f630_56, 0x1f630));//冷汗
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f613_56, 0x1f613));//叹气
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f61a_56, 0x1f61a));//亲亲
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f60c_56, 0x1f60c));//安心
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f60a_56, 0x1f60a));//眯眼笑
		// The delete entry is appended last on every page, so it sits at index 20 of each list. It
		// is built from a drawable alone with no character, which is how it differs from the
		// symbol entries. Adding or removing a symbol on any page moves that index.
		listEmoji.add(EmojiVo.fromDelete(R.drawable.emoji_delete));//删除
		// Page keys start at 1, not 0.
		arrayEmoji.put(1, listEmoji);

		// Page 2 mixes food, facial features and hand gestures. Like every page it gets a new
		// list; reusing the previous one would make keys 1 and 2 point at the same merged list of
		// 42 entries.
		listEmoji = new ArrayList<EmojiVo>();
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f35c_56, 0x1f35c));//面
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f35d_56, 0x1f35d));//意大利面
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f35a_56, 0x1f35a));//盛有米饭的碗
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f442_56, 0x1f442));//耳朵
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f444_56, 0x1f444));//嘴唇
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f443_56, 0x1f443));//鼻子
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f440_56, 0x1f440));//眼
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f447_56, 0x1f447));//向下握着的手指
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f446_56, 0x1f446));//手指向上背面黄
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f449_56, 0x1f449));//食指向右
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f448_56, 0x1f448));//手指向左背面黄
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f44c_56, 0x1f44c));//OK手势
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f64f_56, 0x1f64f));//请
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f44e_56, 0x1f44e));//向下的大拇指(鄙视)
		// U+270C and U+261D below are 16-bit values, hence fromChar.
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_270c_56, '\u270C'));//胜利手势
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f44f_56, 0x1f44f));//鼓掌
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_261d_56, '\u261D'));//食指向上背面黄
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f44d_56, 0x1f44d));//向上的大拇指(同意)
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f44a_56, 0x1f44a));//拳头
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4aa_56, 0x1f4aa));
		listEmoji.add(EmojiVo.fromDelete(R.drawable.emoji_delete));//删除
		arrayEmoji.put(2, listEmoji);

		// Page 3 covers flowers, fruit, drinks and food. Its only 16-bit value is U+2615.
		listEmoji = new ArrayList<EmojiVo>();
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f339_56, 0x1f339));//玫瑰
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f384_56, 0x1f384));//圣诞树
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f36d_56, 0x1f36d));//棒棒糖
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f48a_56, 0x1f48a));//药片
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f349_56, 0x1f349));//西瓜
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f353_56, 0x1f353));//草莓
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f34a_56, 0x1f34a));//橘子
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f34e_56, 0x1f34e));//苹果
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2615_56, '\u2615'));//一杯热饮料
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f378_56, 0x1f378));//鸡尾酒
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f37b_56, 0x1f37b));//干杯
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f37a_56, 0x1f37a));//啤酒
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f35f_56, 0x1f35f));//薯条
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f373_56, 0x1f373));//煎鸡蛋
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f354_56, 0x1f354));//汉堡
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f35e_56, 0x1f35e));//面包
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f382_56, 0x1f382));//生日蛋糕
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f363_56, 0x1f363));//寿司
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f367_56, 0x1f367));//刨冰
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f359_56, 0x1f359));//饭团
		listEmoji.add(EmojiVo.fromDelete(R.drawable.emoji_delete));//删除
		arrayEmoji.put(3, listEmoji);

		// Page 4 holds objects and symbols. Its 16-bit entries are U+26A1, U+2728 and U+2B50, and
		// the rest use fromCodePoint.
		listEmoji = new ArrayList<EmojiVo>();
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f463_56, 0x1f463));//脚印
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_26a1_56, '\u26A1'));//闪电
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4a4_56, 0x1f4a4));//睡眠
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4b0_56, 0x1f4b0));//金钱袋
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f3c6_56, 0x1f3c6));//奖杯
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f525_56, 0x1f525));//火
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4a6_56, 0x1f4a6));//汗滴
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4a8_56, 0x1f4a8));//冲刺符号
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2728_56, '\u2728'));//一闪一闪
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2b50_56, '\u2B50'));//黄色五角星
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f514_56, 0x1f514));//铃铛
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f451_56, 0x1f451));//皇冠
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4a3_56, 0x1f4a3));//炸弹
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f48d_56, 0x1f48d));//戒指
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f41a_56, 0x1f41a));//海螺
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f388_56, 0x1f388));//气球
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f380_56, 0x1f380));//蝴蝶结
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f49d_56, 0x1f49d));//红色心形
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f334_56, 0x1f334));//棕榈树
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f389_56, 0x1f389));//彩带
		listEmoji.add(EmojiVo.fromDelete(R.drawable.emoji_delete));//删除
		arrayEmoji.put(4, listEmoji);

		// Page 5 covers people, vehicles, locks and keys. U+26F5, U+2708 and U+2668 fit in 16 bits
		// and use fromChar.
		listEmoji = new ArrayList<EmojiVo>();
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f435_56, 0x1f435));//猴子面
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f466_56, 0x1f466));//男孩
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f467_56, 0x1f467));//女孩
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f468_56, 0x1f468));//男人
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f469_56, 0x1f469));//女人
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_26f5_56, '\u26F5'));//帆船
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f68c_56, 0x1f68c));//公共汽车
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f680_56, 0x1f680));//火箭
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f434_56, 0x1f434));//马面
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f6b2_56, 0x1f6b2));//自行车
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f6a4_56, 0x1f6a4));//汽艇
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f697_56, 0x1f697));//小汽车
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f684_56, 0x1f684));//高铁
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2708_56, '\u2708'));//飞机
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f512_56, 0x1f512));//小锁
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f513_56, 0x1f513));//打开的锁
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f511_56, 0x1f511));//钥匙
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2668_56, '\u2668'));//温泉
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f489_56, 0x1f489));//注射器
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4a9_56, 0x1f4a9));//粪便
		listEmoji.add(EmojiVo.fromDelete(R.drawable.emoji_delete));//删除
		arrayEmoji.put(5, listEmoji);

		// Page 6 holds animals and a few clothing items. Every value here is above 0xFFFF, so only
		// fromCodePoint is used.
		listEmoji = new ArrayList<EmojiVo>();
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f484_56, 0x1f484));// 口红
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f457_56, 0x1f457));// 女士衣服
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f452_56, 0x1f452));// 女帽
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f42d_56, 0x1f42d));// 老鼠面
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f433_56, 0x1f433));// 鲸鱼
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f427_56, 0x1f427));// 企鹅
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f47c_56, 0x1f47c));// 天使
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f42f_56, 0x1f42f));// 老虎面
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f436_56, 0x1f436));// 小狗面
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f420_56, 0x1f420));// 热带鱼
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f41b_56, 0x1f41b));// 毛毛虫
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f47b_56, 0x1f47b));// 鬼魂
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f438_56, 0x1f438));// 青蛙面
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f414_56, 0x1f414));// 公鸡
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f42e_56, 0x1f42e));// 母牛面
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f428_56, 0x1f428));// 考拉
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f424_56, 0x1f424));// 小鸡
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f480_56, 0x1f480));// 骷髅
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f437_56, 0x1f437));// 猪面
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f419_56, 0x1f419));// 章鱼
		listEmoji.add(EmojiVo.fromDelete(R.drawable.emoji_delete));//删除
		arrayEmoji.put(6, listEmoji);

		// Page 7 has the most 16-bit entries, nine of its twenty (U+260E through U+26C4, then
		// U+2614, U+2600 and U+2601). The other eleven use fromCodePoint.
		listEmoji = new ArrayList<EmojiVo>();
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4dd_56, 0x1f4dd));// 备忘录
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4f1_56, 0x1f4f1));// 移动电话
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4f6_56, 0x1f4f6));// 移动信号强度图
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_260e_56, '\u260E'));// 电话
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2755_56, '\u2755'));// 白色感叹号
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2754_56, '\u2754'));// 白色问号
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_274c_56, '\u274C'));// 打叉号
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2b55_56, '\u2B55'));// 加粗空心大圆圈
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_26c4_56, '\u26C4'));// 雪人
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f319_56, 0x1f319));// 新月
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2614_56, '\u2614'));// 伞
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2600_56, '\u2600'));// 太阳
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2601_56, '\u2601'));// 云
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f45f_56, 0x1f45f));// 鞋子
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f455_56, 0x1f455));// 衬衫
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f459_56, 0x1f459));// 比基尼
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f45c_56, 0x1f45c));// 手提包
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f302_56, 0x1f302));// 雨伞
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f462_56, 0x1f462));// 女靴
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f460_56, 0x1f460));// 高跟鞋
		listEmoji.add(EmojiVo.fromDelete(R.drawable.emoji_delete));// 删除
		arrayEmoji.put(7, listEmoji);

		// Page 8 is the last key. Its first seven entries carry no name comment.
		listEmoji = new ArrayList<EmojiVo>();
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f3e7_56, 0x1f3e7));
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f3e8_56, 0x1f3e8));
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f3ea_56, 0x1f3ea));
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f3e5_56, 0x1f3e5));
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f3e6_56, 0x1f3e6));
		// U+26EA fits in 16 bits, so it goes through fromChar among the int entries around it.
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_26ea_56, '\u26EA'));
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f3e0_56, 0x1f3e0));
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f6bd_56, 0x1f6bd));// 马桶
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f6c0_56, 0x1f6c0));// 洗澡
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f488_56, 0x1f488));// 旋转着红白蓝三色的灯柱
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f6a7_56, 0x1f6a7));// 正在施工
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f6a5_56, 0x1f6a5));// 水平红绿灯
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f3b0_56, 0x1f3b0));// 老虎机
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_303d_56, '\u303D'));// 歌记号
		// 0x1f004 is still above 0xFFFF despite its low trailing digits, so it stays with
		// fromCodePoint.
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f004_56, 0x1f004));// 麻将
		listEmoji.add(EmojiVo.fromChar(R.drawable.emoji_2663_56, '\u2663'));// 梅花
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f493_56, 0x1f493));// 粉色心形
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f4bf_56, 0x1f4bf));// CD
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f52b_56, 0x1f52b));// 枪
		listEmoji.add(EmojiVo.fromCodePoint(R.drawable.emoji_1f3a4_56, 0x1f3a4));// 话筒
		listEmoji.add(EmojiVo.fromDelete(R.drawable.emoji_delete));//删除
		// After this put the map holds exactly eight keys, so arrayEmoji.size() returns 8. A new
		// page needs its own list ending with the delete entry, put under key 9.
		arrayEmoji.put(8, listEmoji);
	}
}
