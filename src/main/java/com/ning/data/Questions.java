/*
 * Builds a fixed, in-memory list of 45 puzzle records in the constructor and exposes it. It also
 * offers a helper that gathers the characters found in the records' answers. Each answer is stored
 * only in encrypted form, using a key read from AppSetting. getCharacters later decrypts those
 * answers with a key read the same way, so both steps rely on AppSetting giving the same key for
 * the same context. The Context passed to the constructor is kept for that later key lookup and
 * for the conversion in dip2px.
 */
package com.ning.data;

import android.content.Context;

import com.ning.config.AppSetting;
import com.ning.helper.AndroidHelper;
import com.ning.helper.StringHelper;
import com.ning.pojo.Question;

import java.util.ArrayList;
import java.util.List;

public class Questions {
	/**
	 * Held so that getCharacters can build its own AppSetting and dip2px can pass it on. It is set
	 * once in the constructor and never replaced.
	 */
	private Context context;
	
	/**
	 * Filled entirely by the constructor, in id order from 1 to 45. getQuestions hands out this
	 * same list object, so any change a caller makes to it is seen by getCharacters.
	 */
	protected List<Question> questions; 
	
	/**
	 * Every record follows the same steps: create a Question, give id and key the same number, and
	 * set the text fields and the pool of selectable characters. It then encrypts the answer, sets
	 * the other flag and appends the record. If encryption throws, the stack trace is printed and
	 * the record is still appended, but this code never sets its answer.
	 */
	public Questions(Context context){
		// One AppSetting serves all 45 encryptions. getEncrypt is called again for each record, so
		// the key is fetched per answer rather than held in a local here.
		AppSetting setting = new AppSetting(context);
		
		this.context = context;
		questions = new ArrayList<Question>();
		
		Question question = new Question();
		// Every record here gets the same value for id and key. Its resource name is "a" followed
		// by that number, so id 1 pairs with "a1" and id 45 with "a45".
		question.setId(1);
		question.setKey(1);
		question.setQ("明星");
		question.setDesc("照照门相关的东西");
		question.setRsname("a1");
		// The pool mixes the answer's characters with distractors. This one is 18 distinct
		// characters, and the three characters of this record's answer all appear among them.
		question.setAnswers("锋希晓梁东小峰霆天朝春乐谢陈林伟古冠");
		try {
			// The plain answer is never stored in the record, only the encrypted string.
			// getCharacters is the only code here that reverses it.
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "陈冠希"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only this first record gets "1"; every record after it is given "0".
		question.setOther("1");
		// Records are appended in the order they are built, so list index equals id minus one for
		// the entries added here.
		questions.add(question);
		
		// The same local variable is reused for each record, so each block must start with a new
		// Question. Without that, the setters would overwrite the record already added to the
		// list.
		question = new Question();
		question.setId(2);
		question.setKey(2);
		question.setDesc("这个不需要解释");
		question.setQ("明星");
		question.setRsname("a2");
		question.setAnswers("郭杰明黄城房超名周宏耀富力敬伦王品祖");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "郭敬明"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(3);
		question.setKey(3);
		question.setDesc("被带绿帽子生儿子的人");
		question.setQ("人物");
		question.setRsname("a3");
		question.setAnswers("明王杨淳药伯重阳过正通阳段锋周黄师欧");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "段正淳"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(4);
		question.setKey(4);
		question.setDesc("古代哪里来的轮胎");
		question.setQ("什么不对劲？");
		question.setRsname("a4");
		question.setAnswers("子胎衣浅水窗帘玉船搁子舱绳桨服轮柱宝");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "轮胎"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(5);
		question.setKey(5);
		question.setDesc("这个不需要解释");
		question.setQ("含义？");
		question.setRsname("a5");
		question.setAnswers("死上飞了下伤炸绿树机云没羊地去草的面");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "下面羊死了"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(6);
		question.setKey(6);
		question.setDesc("这个不需要解释");
		question.setQ("干什么？");
		question.setRsname("a6");
		question.setAnswers("超公看架市打游园电泳吃饭挤影逛买交群");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "挤公交"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(7);
		question.setKey(7);
		question.setDesc("这个不需要解释");
		question.setQ("明星");
		question.setRsname("a7");
		question.setAnswers("姐凤力娜惠姐小泷古口萝蓉扎山百拉芙泽");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "泷泽萝拉"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(8);
		question.setKey(8);
		question.setDesc("这个不需要解释");
		question.setQ("3个字母");
		question.setRsname("a8");
		// The pool can be Latin letters instead of Chinese characters. This one is the 18 letters
		// A to R, and the three letters of the answer are all drawn from it.
		question.setAnswers("ABCDEFGHIJKLMNOPQR");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "RMB"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(9);
		question.setKey(9);
		question.setDesc("看看方框框起来的图形和人人的标志比较一下");
		question.setQ("互联网");
		question.setRsname("a9");
		question.setAnswers("度狐网中微谷人讯新腾歌易民搜人博浪百");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "人人网"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(10);
		question.setKey(10);
		question.setDesc("这个不需要解释");
		question.setQ("成语");
		question.setRsname("a10");
		question.setAnswers("世风打捉穴吹雨深火捕态空来水炎凉影热");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "空穴来风"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(11);
		question.setKey(11);
		question.setDesc("看美女手里杂志上的文字");
		question.setQ("明星");
		question.setRsname("a11");
		question.setAnswers("轩芝陈熙恩柏媛空张能徐静乔以苍安井伊");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "苍井空"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(12);
		question.setKey(12);
		question.setDesc("这个不需要解释");
		question.setQ("什么不对劲？");
		question.setRsname("a12");
		question.setAnswers("圆字编泽纹很头中号行毛民银东人像数国");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "中国人民很行"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(13);
		question.setKey(13);
		question.setDesc("是女人从小到大用来吸的");
		question.setQ("共同点");
		question.setRsname("a13");
		question.setAnswers("牙长玩人蛀男刷色原洗孩具白型吐无细女");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "女人"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(14);
		question.setKey(14);
		question.setDesc("这个不需要解释");
		question.setQ("电影");
		question.setRsname("a14");
		question.setAnswers("教人天怪兆换人变种怨父进化异雨物脸咒");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "变脸"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(15);
		question.setKey(15);
		question.setDesc("吧这些明星的名字连起来读");
		question.setQ("用语");
		question.setRsname("a15");
		question.setAnswers("耳白美火哥得永油信生木打富黑星酱春鸟");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "信春哥得永生"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(16);
		question.setKey(16);
		question.setDesc("这个不需要解释");
		question.setQ("什么不大对劲？");
		question.setRsname("a16");
		question.setAnswers("体红液黄标字线献色错颜点精白数正反奉");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "精液奉献"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(17);
		question.setKey(17);
		question.setDesc("这个不需要解释");
		question.setQ("什么的力量？");
		question.setRsname("a17");
		question.setAnswers("明子套力术透哥量魔水吸磁钢丝铁绳胶伟");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "伟哥"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(18);
		question.setKey(18);
		question.setDesc("这个不需要解释");
		question.setQ("最合适的答案");
		question.setRsname("a18");
		question.setAnswers("播手男飞套皮包快脑手纸电本影宅本套机");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "宅男"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(19);
		question.setKey(19);
		question.setDesc("第一个是小弟弟，第二个是小妹妹，第三个是菊花");
		question.setQ("第三个是什么？");
		question.setRsname("a19");
		question.setAnswers("转阳灯圈瞄人男光太人环旋花重启菊准女");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "菊花"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(20);
		question.setKey(20);
		question.setDesc("这个不需要解释");
		question.setQ("评论一下");
		question.setRsname("a20");
		question.setAnswers("土亮可恶莉不难很爱清心学萝纯小科漂看");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "不科学"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(21);
		question.setKey(21);
		question.setDesc("这个不需要解释");
		question.setQ("什么产品？");
		question.setRsname("a21");
		question.setAnswers("水润防水内胸晒裤洗油子香霜丰发膏滑裙");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "润滑油"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(22);
		question.setKey(22);
		question.setDesc("美女衣服上的字母");
		question.setQ("找点什么出来");
		question.setRsname("a22");
		question.setAnswers("色戈链勒衣服耳马毛甲水黄项环白头壁手");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "马勒戈壁"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(23);
		question.setKey(23);
		question.setDesc("黄晓明、孙红雷、林永健");
		question.setQ("明星");
		question.setRsname("a23");
		question.setAnswers("健春余林陈刘文德小华明谢锋永霆小乐黄");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "林永健"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(24);
		question.setKey(24);
		question.setDesc("缺C");
		question.setQ("需要？");
		question.setRsname("a24");
		question.setAnswers("牛错杯钙妈液操二逼你缺罩体点死日补黑");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "补钙"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(25);
		question.setKey(25);
		question.setDesc("七个小矮人很喜欢很高兴");
		question.setQ("能喝的");
		question.setRsname("a25");
		question.setAnswers("碧可橙汇源椰牛乐喜雪奶汁七酸茶量乳凉");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "七喜"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(26);
		question.setKey(26);
		question.setDesc("西 有 鸡");
		question.setQ("影视");
		question.setRsname("a26");
		question.setAnswers("浒传白传神西贵蛇杨记寻妃仙榜水秦封游");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "西游记"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(27);
		question.setKey(27);
		question.setDesc("这个不需要解释");
		question.setQ("找特别的");
		question.setRsname("a27");
		question.setAnswers("荫管脸泡垃地圾墙子灯人木电砖草树壁瓷");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "人脸"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(28);
		question.setKey(28);
		question.setDesc("没有破的女性标志");
		question.setQ("第二个图形代表什么？");
		question.setRsname("a28");
		question.setAnswers("性套妖避经女球套母孕人雌子气处月镜男");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "处女"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(29);
		question.setKey(29);
		question.setDesc("胸部大了把裙子拉上去了");
		question.setQ("什么产品？");
		question.setRsname("a29");
		question.setAnswers("丁字肤洁补阴刮胸内毛裤裙修味子去丰润");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "丰胸"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(30);
		question.setKey(30);
		question.setDesc("粉木耳到黑木耳的变化");
		question.setQ("这说的是什么？");
		question.setRsname("a30");
		question.setAnswers("胸人育短避经发木罩孕月毛耳变色怀女裤");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "女人"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(31);
		question.setKey(31);
		question.setDesc("这个不需要解释");
		question.setQ("自己选一个");
		question.setRsname("a31");
		question.setAnswers("根德国本意中队巴法廷泰英日利美西大阿");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "中国队"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(32);
		question.setKey(32);
		question.setDesc("吴宗宪说他是中国男人的骄傲");
		question.setQ("明星");
		question.setRsname("a32");
		question.setAnswers("柏巨张桐冠霆若芝徐基陈锋古欣瑄钟希谢");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "古巨基"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(33);
		question.setKey(33);
		question.setDesc("数圆圈数量");
		question.setQ("2889等于多少？");
		question.setRsname("a33");
		// Digit pools list 1 to 9 twice each, so an answer can use a digit at most twice. Record
		// 41's four-digit answer does exactly that with the digit 2.
		question.setAnswers("112233445566778899");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "5"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(34);
		question.setKey(34);
		question.setDesc("第一条是女的穿的，第二条是男的穿的，看蝌蚪的游动方向");
		question.setQ("区别");
		question.setRsname("a34");
		question.setAnswers("色相性脚窄裤男尺透女宽仔白不牛同寸湿");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "女男"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(35);
		question.setKey(35);
		question.setDesc("这个不需要解释");
		question.setQ("最能表达含义的");
		question.setRsname("a35");
		question.setAnswers("民韩剧货影几何日币战泰学电国争人本数");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "日本电影"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(36);
		question.setKey(36);
		question.setDesc("太阳系的所有球体中，就缺少太阳");
		question.setQ("最能表达含义的");
		question.setRsname("a36");
		question.setAnswers("月来开裤圆日星辰爱缺萝缺球干掀上莉短");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "缺日"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(37);
		question.setKey(37);
		question.setDesc("图中的人是左撇子，奥巴马也是");
		question.setQ("人物");
		question.setRsname("a37");
		question.setAnswers("迪布巴娃爱宾葫汉亮芦诸马什奥葛生罗小");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "奥巴马"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(38);
		question.setKey(38);
		question.setDesc("这个不需要解释");
		question.setQ("含义");
		question.setRsname("a38");
		question.setAnswers("部衣体日礼遮露裸阴不明胸内怕肚手敬脐");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "怕日手遮阴"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(39);
		question.setKey(39);
		question.setDesc("这个不需要解释");
		question.setQ("生活用品");
		question.setRsname("a39");
		question.setAnswers("运针润奶套管杠面避油孕两动联衣服洗滑");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "两面针"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(40);
		question.setKey(40);
		question.setDesc("目的都是用来夹紧");
		question.setQ("最相差的");
		question.setRsname("a40");
		question.setAnswers("转钩铲抹子链布胶起剪水拉盘绳镊刀勺菜");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "镊子"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(41);
		question.setKey(41);
		question.setDesc("这个不需要解释");
		question.setQ("看到了什么");
		question.setRsname("a41");
		question.setAnswers("112233445566778899");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "2529"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(42);
		question.setKey(42);
		question.setDesc("女的有根手指没指甲，专门用来这个");
		question.setQ("你想到了什么？");
		question.setRsname("a42");
		question.setAnswers("杯爆颜处慰飞部罩自婚口机胸边已女嘴打");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "自慰"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(43);
		question.setKey(43);
		question.setDesc("排满一排的时候会消掉整排的，所有那些人狗都只有一半了");
		question.setQ("你能看懂吗？");
		question.setRsname("a43");
		question.setAnswers("屠斯狂死手图大拼汽罗杀疯方惨俄案车块");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "俄罗斯方块"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(44);
		question.setKey(44);
		question.setDesc("剪掉把专用手指指甲剪掉，电池给电动棒使用");
		question.setQ("你能看懂吗？");
		question.setRsname("a44");
		question.setAnswers("娃花伟甲充棒女娃品用气男指按摩哥菊性");
		try {
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "女性用品"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
		question = new Question();
		question.setId(45);
		question.setKey(45);
		question.setDesc("这个据说只有色盲猜能看出来");
		question.setQ("你看到了什么？");
		question.setRsname("a45");
		question.setAnswers("AIOPMNBVGTRLKREWQX");
		try {
			// This is the last record, id 45. The list ends with 45 entries because the
			// constructor adds nothing after this block.
			question.setAnswer(StringHelper.encrypt(setting.getEncrypt(), "NO"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		question.setOther("0");
		questions.add(question);
		
	}

	public void addQuestion() {
		 
	}
	
	/**
	 * Collects each distinct character of the decrypted answers, then adds a fixed set of extra characters.
	 * @return the distinct characters
	 */
	public List<String> getCharacters() {
		// A fresh AppSetting is built from the stored context, so the decryption key comes from
		// the same source the constructor used for encryption.
		AppSetting setting = new AppSetting(context);
		// An ArrayList is used as an ordered set. The contains checks keep it free of duplicates
		// and preserve first-seen order, at the cost of a linear scan for every character.
		List<String> chars = new ArrayList<String>();
		
		// Records are walked in list order, which fixes the order in which answer characters
		// appear in the result.
		for(Question question : questions){
			char [] sts = null;
			try {
				// If decryption throws, the trace is printed and sts stays null. The check below
				// then skips that record instead of aborting the whole collection.
				sts = StringHelper.decrypt(setting.getEncrypt(), question.getAnswer()).toCharArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (sts == null) continue;
			
			// For example, if the first record decrypts to three distinct characters, the list
			// starts with those three in order. A later answer that shares one of them adds only
			// its characters not yet seen.
			for(int i = 0; i<sts.length; i++){
				// Each char becomes a one-character String. toCharArray splits by UTF-16 unit, so
				// a character outside the Basic Multilingual Plane would become two separate
				// entries.
				String character = sts[i] + "";
				if( chars.contains(character) ) continue;
				else chars.add(character);
			}
		}
		
		// These fixed extras are appended only after all answer characters. The array repeats some
		// entries, and some may already be present from the answers. The contains check below
		// keeps each to a single list entry either way.
		String [] characters = new String [] {"范","冰","张","子","怡","汤","唯","钟","丽","缇","林","熙","蕾","林","志","玲",
				"隋","棠","蔡","依","林","林","心","如","安","以","轩","吴","佩","慈","侯","佩","岑"};
		for(int k=0; k< characters.length ; k++){
			if( chars.contains(characters[k])) continue;
			else chars.add(characters[k]);
		}
		
		// Answer characters come first, in record order, followed by the extras not already seen.
		// If the question list is empty or every decryption fails, the result holds only the
		// extras.
		return chars;
	}
	
	/**
	 * Returns the field itself rather than a copy, so callers share the list that getCharacters
	 * reads.
	 */
	public List<Question> getQuestions() {
		return questions;
	}

	/**
	 * Delegates to AndroidHelper with the context kept from the constructor, so callers need no
	 * Context of their own.
	 */
	public int dip2px(float dpValue) {
		return AndroidHelper.dip2px(context, dpValue);
	}
}
