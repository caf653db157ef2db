package com.belletro.weather.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ibm.icu.util.ChineseCalendar;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.Date;
import java.util.Random;

/**
 * The stand-in server's almanac and constellation answers, worked out for the asked day: the lunar
 * date (ICU's Chinese calendar), the stem-branch pairs of year, month and day, the twelve officers,
 * clash and the cycles of the day; the words (suitable, avoid, gods...) and the fortunes are picked
 * from the made-up lists of the data files almanac/almanacDay.json and almanac/getconstellation.json
 * (also the lists of a person's daily fortune) by a rule on the day, so each day, sign and person always
 * gets the same answer.
 */
class Almanac {
    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final String OFFICERS = "建除满平定执破危成收开闭";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String DIGITS = "一二三四五六七八九十";
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    /** The day (of January to December) a solar month of the stem-branch calendar begins, near enough. */
    private static final int[] TERM_DAY = {6, 4, 6, 5, 6, 6, 7, 8, 8, 8, 7, 7};
    /** 2000-01-01 was the 55th day (戊午) of the sixty-day cycle. */
    private static final long CYCLE_EPOCH = LocalDate.of(2000, 1, 1).toEpochDay() - 54;

    private final JsonObject words;

    Almanac(JsonObject words) {
        this.words = words;
    }

    static LocalDate parseDate(String date) {
        if (date == null || date.trim().isEmpty()) {
            return LocalDate.now();
        }
        String[] parts = date.trim().split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    /** Lunar month and day of a date, e.g. {"冬月", "初八"}; a leap month reads "闰四月". */
    static String[] lunar(LocalDate date) {
        ChineseCalendar chinese = new ChineseCalendar(Date.from(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()));
        int month = chinese.get(ChineseCalendar.MONTH);
        int day = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        String leap = chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
        String dayName = day == 10 ? "初十" : day == 20 ? "二十" : day == 30 ? "三十"
                : TENS[day / 10] + DIGITS.charAt(day % 10 - 1);
        return new String[]{leap + MONTHS[month] + "月", dayName, String.valueOf(day)};
    }

    static int dayCycle(LocalDate date) {
        return (int) Math.floorMod(date.toEpochDay() - CYCLE_EPOCH, 60L);
    }

    private static String pair(int cycle) {
        return "" + STEMS.charAt(cycle % 10) + BRANCHES.charAt(cycle % 12);
    }

    JsonObject day(LocalDate date) {
        int termMonth = date.getDayOfMonth() >= TERM_DAY[date.getMonthValue() - 1] ? date.getMonthValue() : date.getMonthValue() - 1;
        // the stem-branch year begins at the beginning of spring (the solar month of February)
        int year = termMonth >= 2 ? date.getYear() : date.getYear() - 1;
        int yearCycle = Math.floorMod(year - 4, 60);
        int monthIndex = Math.floorMod(termMonth - 2, 12); // 0: the 寅 month
        int monthStem = (yearCycle % 10 * 2 + 2 + monthIndex) % 10;
        int monthBranch = (monthIndex + 2) % 12;
        int dayCycle = dayCycle(date);
        int dayStem = dayCycle % 10;
        int dayBranch = dayCycle % 12;
        long n = date.toEpochDay();
        int officer = Math.floorMod(dayBranch - monthBranch, 12);
        String[] lunar = lunar(date);

        JsonObject day = new JsonObject();
        day.addProperty("date", date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth());
        day.addProperty("lunar", lunar[0] + lunar[1]);
        day.addProperty("lunar_m", lunar[0]);
        day.addProperty("lunar_d", lunar[1]);
        day.addProperty("week", WEEK[date.getDayOfWeek().getValue() - 1]);
        day.addProperty("week_num", String.valueOf(date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)));
        day.addProperty("animals", String.valueOf(ANIMALS.charAt(yearCycle % 12)));
        day.addProperty("jc", OFFICERS.charAt(officer) + "日");
        day.addProperty("wx", pick("nayin", dayCycle / 2));
        day.addProperty("xx", pick("mansions", (int) Math.floorMod(n, 28L)));
        // the twelve day gods (dayGods, 青龙 first) start on 子 in the 寅 and 申 months, two branches on each month after
        day.addProperty("zrxs", pick("dayGods", Math.floorMod(dayBranch - Math.floorMod(monthBranch - 2, 6) * 2, 12)));
        day.addProperty("ts", pick("fetusGod", dayCycle));
        day.addProperty("cai_shen", pick("wealthGod", dayStem));
        day.addProperty("xi_shen", pick("joyGod", dayStem));
        day.addProperty("gui_shen", pick("nobleGod", dayStem));
        day.addProperty("shen_men", pick("lifeGate", dayBranch));
        JsonArray bz = new JsonArray();
        bz.add(pair(yearCycle));
        bz.add("" + STEMS.charAt(monthStem) + BRANCHES.charAt(monthBranch));
        bz.add(pair(dayCycle));
        day.add("bz", bz);
        int clash = (dayBranch + 6) % 12;
        JsonArray cs = new JsonArray();
        cs.add("冲" + ANIMALS.charAt(clash));
        // the clashing pair's stem is the one the day's stem overcomes (甲子 clashes 戊午)
        cs.add("(" + STEMS.charAt((dayStem + 4) % 10) + BRANCHES.charAt(clash) + ")");
        cs.add("煞" + "南东北西".charAt(dayBranch % 4));
        day.add("cs", cs);
        JsonArray pzbj = new JsonArray();
        pzbj.add(pick("stemTaboos", dayStem));
        pzbj.add(pick("branchTaboos", dayBranch));
        day.add("pzbj", pzbj);
        JsonArray hours = new JsonArray();
        for (int i = 0; i < 12; i++) {
            // the same gods run through the hours from the day's branch: the six good ones make a good hour
            boolean good = "110011010010".charAt(Math.floorMod(i - Math.floorMod(dayBranch - 2, 6) * 2, 12)) == '1';
            hours.add(BRANCHES.charAt(i) + (good ? "吉" : "凶"));
        }
        day.add("scjx", hours);
        day.add("yi", words("suitable", officer * 5 + dayStem, 4 + dayBranch % 3));
        day.add("ji", words("avoid", officer * 3 + dayBranch, 2 + dayStem % 3));
        day.add("jsyq", words("goodGods", dayCycle, 4));
        day.add("xsyj", words("badGods", dayCycle * 7, 4));
        return day;
    }

    /** The sign's fortune of the day: star 0 is Aries, 11 Pisces. */
    static JsonObject constellation(JsonObject data, LocalDate date, int star) throws StandInServer.Failure {
        JsonArray names = data.getAsJsonArray("names");
        if (star < 0 || star >= names.size()) {
            throw new StandInServer.Failure(40002, "no constellation " + star);
        }
        Random random = new Random(date.toEpochDay() * 12 + star);
        String[] types = {"emotion", "career", "wealth"};
        JsonObject fortune = new JsonObject();
        fortune.addProperty("xinzuo", names.get(star).getAsString());
        fortune.addProperty("type", types[random.nextInt(types.length)]);
        fortune.addProperty("generalStar", String.valueOf(1 + random.nextInt(5)));
        fortune.addProperty("luckyNum", String.valueOf(1 + random.nextInt(9)));
        fortune.addProperty("luckyColor", pick(data, "colors", random.nextInt(1000)));
        fortune.addProperty("taoHuaXingZuo", names.get((star + 4 + 4 * random.nextInt(2)) % 12).getAsString());
        fortune.addProperty("desc", pick(data, "desc", random.nextInt(1000)));
        for (String type : types) {
            JsonArray lines = new JsonArray();
            lines.add(pick(data, type, random.nextInt(1000)));
            fortune.add(type, lines);
        }
        fortune.addProperty("url", data.get("url").getAsString());
        return fortune;
    }

    /** The day's fortune of a person (birthday, name, gender, birth time): a score and marks out of 100. */
    static JsonObject dailyFate(JsonObject data, LocalDate date, String person) {
        Random random = new Random(person.hashCode() * 31L + date.toEpochDay());
        JsonObject fate = new JsonObject();
        fate.addProperty("score", 60 + random.nextInt(40));
        fate.addProperty("love", 50 + random.nextInt(50));
        fate.addProperty("career", 50 + random.nextInt(50));
        fate.addProperty("wealth", 50 + random.nextInt(50));
        fate.addProperty("luckyColor", pick(data, "colors", random.nextInt(1000)));
        fate.addProperty("luckyNumber", String.valueOf(1 + random.nextInt(9)));
        fate.addProperty("desc", pick(data, "desc", random.nextInt(1000)));
        return fate;
    }

    private String pick(String list, int index) {
        return pick(words, list, index);
    }

    private static String pick(JsonObject data, String list, int index) {
        JsonArray items = data.getAsJsonArray(list);
        return items.get(Math.floorMod(index, items.size())).getAsString();
    }

    /** count different words of a list from a start on, stepping through it. */
    private JsonArray words(String list, int start, int count) {
        JsonArray items = words.getAsJsonArray(list);
        JsonArray picked = new JsonArray();
        for (int i = 0; i < count && i < items.size(); i++) {
            picked.add(items.get(Math.floorMod(start + i * 5, items.size())));
        }
        return dedupe(picked);
    }

    private static JsonArray dedupe(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement item : list) {
            if (!out.contains(item)) {
                out.add(item);
            }
        }
        return out;
    }

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd");
}
