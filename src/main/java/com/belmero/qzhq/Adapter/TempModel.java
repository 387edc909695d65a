/*
 * Holds one saved draft as plain properties. Since no constructor is declared, Java supplies a
 * public no-argument one, and each private field is read and written from outside only through its
 * own getter and setter. No setter checks, trims or converts its input, so a field the source
 * leaves out stays null, and any text, empty included, comes back from its getter exactly as
 * stored. Region, nested as a static class, has the same shape and can be built without an
 * enclosing TempModel. No field is linked to another, so which ones an editor fills is up to its
 * caller.
 */
package com.belmero.qzhq.Adapter;

//店铺草稿模型: the draft a merchant saved in one of the ten listing editors (getModelDetailscg),
//parsed by fastjson. Every field is text except province, city and area, which are {id, name}.
//The types (type, fwlx, syjn, yyjn, tclx, gpsj) are ids joined by commas; lat and lng the map point.
public class TempModel {
    /**
     * province, city and area are the only fields that are not text. Each is null until set, so a
     * read such as getProvince().getName() fails with a NullPointerException when the draft
     * carried no province.
     */
    private Region province;
    private Region city;
    private Region area;
    /**
     * Getters return null and empty text as two different values, so a check for a missing sj_name
     * has to cover both.
     */
    private String sj_name;
    /**
     * Four lettered slots, lb_img_a to lb_img_d, form one set apart from the numbered img_ series
     * below; each slot is independent, so filling lb_img_c does not require lb_img_a or lb_img_b.
     */
    private String lb_img_a;
    private String lb_img_b;
    private String lb_img_c;
    private String lb_img_d;
    private String qy_logo;
    /**
     * yl_price and price are kept as text rather than numbers, so a caller that compares or adds
     * them parses them first and has to handle null, empty or non-numeric text. zx_num, ps_num,
     * jx_num, the four _jg fields, zhuoshu, lat and lng are the same.
     */
    private String yl_price;
    private String price;
    private String address;
    private String phone;
    private String jieshao;
    /**
     * video and video2 are unrelated as far as this class goes; either may be set or left null
     * without the other.
     */
    private String video;
    private String video2;
    private String yuyue;
    private String hunlidt;
    private String hunlijieshu;
    /**
     * img_one to img_eight are eight independent slots with no count kept beside them, so the
     * number of pictures a draft holds is found by checking each getter in turn.
     */
    private String img_one;
    private String img_two;
    private String img_three;
    private String img_four;
    private String img_five;
    private String img_six;
    private String img_seven;
    private String img_eight;
    /**
     * The fg_ and cj_ series each run from one to five and the zx_ series from one to six, so code
     * that walks these series needs a separate bound for each.
     */
    private String fg_one;
    private String fg_two;
    private String fg_three;
    private String fg_four;
    private String fg_five;
    private String cj_one;
    private String cj_two;
    private String cj_three;
    private String cj_four;
    private String cj_five;
    private String zx_one;
    private String zx_two;
    private String zx_three;
    private String zx_four;
    private String zx_five;
    private String zx_six;
    /**
     * Nothing here ties zx_num to how many zx_ slots hold text; both are set by separate calls and
     * can disagree.
     */
    private String zx_num;
    private String ps_num;
    private String jx_num;
    /**
     * taocan_a to taocan_d line up by letter with taocan_a_jg to taocan_d_jg. Each is its own
     * field, so keeping a pair in step falls to the code that sets them.
     */
    private String taocan_a;
    private String taocan_b;
    private String taocan_c;
    private String taocan_d;
    private String taocan_a_jg;
    private String taocan_b_jg;
    private String taocan_c_jg;
    private String taocan_d_jg;
    /**
     * From tcjs down to jbsb, each field is a single text value with no numbered or lettered
     * partner; each stays null until its setter runs.
     */
    private String tcjs;
    private String zhuoshu;
    private String tc_name;
    private String tc_ks;
    private String gc_name;
    private String gc_ks;
    private String gc_nm;
    private String work_year;
    private String hcyt;
    private String zfzh;
    private String zlsj;
    private String shuoming;
    private String szjg;
    private String zysx;
    private String fzxm;
    private String gzjy;
    private String hsyt;
    private String hsks;
    private String syzs;
    private String spzs;
    private String tdrs;
    private String biaoqian;
    private String ztys;
    private String jbsb;
    /**
     * For the comma-joined id fields, splitting "3,7" on commas gives "3" and "7". String.split on
     * an empty string gives one empty element rather than none, so a caller skips blank parts.
     */
    private String type;
    private String fwlx;
    private String syjn;
    private String yyjn;
    private String tclx;
    private String gpsj;
    /**
     * lat and lng are text. Double.parseDouble turns "30.5" into 30.5, but throws
     * NullPointerException on null and NumberFormatException on empty text.
     */
    private String lat;
    private String lng;

    /**
     * Returns the Region object held, not a copy, so setting its id or name through the returned
     * reference changes this draft as well.
     */
    public Region getProvince() {
        return province;
    }

    /**
     * null is accepted and clears the province. No check ties province, city and area together, so
     * a city can be present with no province.
     */
    public void setProvince(Region province) {
        this.province = province;
    }

    public Region getCity() {
        return city;
    }

    public void setCity(Region city) {
        this.city = city;
    }

    public Region getArea() {
        return area;
    }

    public void setArea(Region area) {
        this.area = area;
    }

    public String getSj_name() {
        return sj_name;
    }

    /**
     * There is no trimming here: " Shop " set with its spaces is returned by getSj_name with its
     * spaces.
     */
    public void setSj_name(String sj_name) {
        this.sj_name = sj_name;
    }

    public String getLb_img_a() {
        return lb_img_a;
    }

    /**
     * Setting one lettered slot leaves the other three as they were; passing null empties it
     * again.
     */
    public void setLb_img_a(String lb_img_a) {
        this.lb_img_a = lb_img_a;
    }

    public String getLb_img_b() {
        return lb_img_b;
    }

    public void setLb_img_b(String lb_img_b) {
        this.lb_img_b = lb_img_b;
    }

    public String getLb_img_c() {
        return lb_img_c;
    }

    public void setLb_img_c(String lb_img_c) {
        this.lb_img_c = lb_img_c;
    }

    public String getLb_img_d() {
        return lb_img_d;
    }

    public void setLb_img_d(String lb_img_d) {
        this.lb_img_d = lb_img_d;
    }

    public String getQy_logo() {
        return qy_logo;
    }

    public void setQy_logo(String qy_logo) {
        this.qy_logo = qy_logo;
    }

    public String getYl_price() {
        return yl_price;
    }

    public void setYl_price(String yl_price) {
        this.yl_price = yl_price;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Formatting survives untouched: "1999.00" set here is returned by getPrice as "1999.00", not
     * as 1999.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJieshao() {
        return jieshao;
    }

    public void setJieshao(String jieshao) {
        this.jieshao = jieshao;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo2() {
        return video2;
    }

    public void setVideo2(String video2) {
        this.video2 = video2;
    }

    public String getYuyue() {
        return yuyue;
    }

    public void setYuyue(String yuyue) {
        this.yuyue = yuyue;
    }

    public String getHunlidt() {
        return hunlidt;
    }

    public void setHunlidt(String hunlidt) {
        this.hunlidt = hunlidt;
    }

    public String getHunlijieshu() {
        return hunlijieshu;
    }

    public void setHunlijieshu(String hunlijieshu) {
        this.hunlijieshu = hunlijieshu;
    }

    public String getImg_one() {
        return img_one;
    }

    /**
     * Replacing one numbered picture does not shift the others; setting img_one to null leaves
     * img_two in its own slot.
     */
    public void setImg_one(String img_one) {
        this.img_one = img_one;
    }

    public String getImg_two() {
        return img_two;
    }

    public void setImg_two(String img_two) {
        this.img_two = img_two;
    }

    public String getImg_three() {
        return img_three;
    }

    public void setImg_three(String img_three) {
        this.img_three = img_three;
    }

    public String getImg_four() {
        return img_four;
    }

    public void setImg_four(String img_four) {
        this.img_four = img_four;
    }

    public String getImg_five() {
        return img_five;
    }

    public void setImg_five(String img_five) {
        this.img_five = img_five;
    }

    public String getImg_six() {
        return img_six;
    }

    public void setImg_six(String img_six) {
        this.img_six = img_six;
    }

    public String getImg_seven() {
        return img_seven;
    }

    public void setImg_seven(String img_seven) {
        this.img_seven = img_seven;
    }

    public String getImg_eight() {
        return img_eight;
    }

    public void setImg_eight(String img_eight) {
        this.img_eight = img_eight;
    }

    public String getFg_one() {
        return fg_one;
    }

    public void setFg_one(String fg_one) {
        this.fg_one = fg_one;
    }

    public String getFg_two() {
        return fg_two;
    }

    public void setFg_two(String fg_two) {
        this.fg_two = fg_two;
    }

    public String getFg_three() {
        return fg_three;
    }

    public void setFg_three(String fg_three) {
        this.fg_three = fg_three;
    }

    public String getFg_four() {
        return fg_four;
    }

    public void setFg_four(String fg_four) {
        this.fg_four = fg_four;
    }

    public String getFg_five() {
        return fg_five;
    }

    public void setFg_five(String fg_five) {
        this.fg_five = fg_five;
    }

    public String getCj_one() {
        return cj_one;
    }

    public void setCj_one(String cj_one) {
        this.cj_one = cj_one;
    }

    public String getCj_two() {
        return cj_two;
    }

    public void setCj_two(String cj_two) {
        this.cj_two = cj_two;
    }

    public String getCj_three() {
        return cj_three;
    }

    public void setCj_three(String cj_three) {
        this.cj_three = cj_three;
    }

    public String getCj_four() {
        return cj_four;
    }

    public void setCj_four(String cj_four) {
        this.cj_four = cj_four;
    }

    public String getCj_five() {
        return cj_five;
    }

    public void setCj_five(String cj_five) {
        this.cj_five = cj_five;
    }

    public String getZx_one() {
        return zx_one;
    }

    public void setZx_one(String zx_one) {
        this.zx_one = zx_one;
    }

    public String getZx_two() {
        return zx_two;
    }

    public void setZx_two(String zx_two) {
        this.zx_two = zx_two;
    }

    public String getZx_three() {
        return zx_three;
    }

    public void setZx_three(String zx_three) {
        this.zx_three = zx_three;
    }

    public String getZx_four() {
        return zx_four;
    }

    public void setZx_four(String zx_four) {
        this.zx_four = zx_four;
    }

    public String getZx_five() {
        return zx_five;
    }

    public void setZx_five(String zx_five) {
        this.zx_five = zx_five;
    }

    public String getZx_six() {
        return zx_six;
    }

    public void setZx_six(String zx_six) {
        this.zx_six = zx_six;
    }

    public String getZx_num() {
        return zx_num;
    }

    public void setZx_num(String zx_num) {
        this.zx_num = zx_num;
    }

    public String getPs_num() {
        return ps_num;
    }

    public void setPs_num(String ps_num) {
        this.ps_num = ps_num;
    }

    public String getJx_num() {
        return jx_num;
    }

    public void setJx_num(String jx_num) {
        this.jx_num = jx_num;
    }

    public String getTaocan_a() {
        return taocan_a;
    }

    /**
     * Setting a taocan_ value does not touch the matching _jg field, so changing one entry means
     * calling both setters.
     */
    public void setTaocan_a(String taocan_a) {
        this.taocan_a = taocan_a;
    }

    public String getTaocan_b() {
        return taocan_b;
    }

    public void setTaocan_b(String taocan_b) {
        this.taocan_b = taocan_b;
    }

    public String getTaocan_c() {
        return taocan_c;
    }

    public void setTaocan_c(String taocan_c) {
        this.taocan_c = taocan_c;
    }

    public String getTaocan_d() {
        return taocan_d;
    }

    public void setTaocan_d(String taocan_d) {
        this.taocan_d = taocan_d;
    }

    public String getTaocan_a_jg() {
        return taocan_a_jg;
    }

    public void setTaocan_a_jg(String taocan_a_jg) {
        this.taocan_a_jg = taocan_a_jg;
    }

    public String getTaocan_b_jg() {
        return taocan_b_jg;
    }

    public void setTaocan_b_jg(String taocan_b_jg) {
        this.taocan_b_jg = taocan_b_jg;
    }

    public String getTaocan_c_jg() {
        return taocan_c_jg;
    }

    public void setTaocan_c_jg(String taocan_c_jg) {
        this.taocan_c_jg = taocan_c_jg;
    }

    public String getTaocan_d_jg() {
        return taocan_d_jg;
    }

    public void setTaocan_d_jg(String taocan_d_jg) {
        this.taocan_d_jg = taocan_d_jg;
    }

    public String getTcjs() {
        return tcjs;
    }

    public void setTcjs(String tcjs) {
        this.tcjs = tcjs;
    }

    public String getZhuoshu() {
        return zhuoshu;
    }

    /**
     * zhuoshu is text, so "20" must be parsed before any arithmetic, for example with
     * Integer.parseInt("20"), which gives 20.
     */
    public void setZhuoshu(String zhuoshu) {
        this.zhuoshu = zhuoshu;
    }

    public String getTc_name() {
        return tc_name;
    }

    public void setTc_name(String tc_name) {
        this.tc_name = tc_name;
    }

    public String getTc_ks() {
        return tc_ks;
    }

    public void setTc_ks(String tc_ks) {
        this.tc_ks = tc_ks;
    }

    public String getGc_name() {
        return gc_name;
    }

    public void setGc_name(String gc_name) {
        this.gc_name = gc_name;
    }

    public String getGc_ks() {
        return gc_ks;
    }

    public void setGc_ks(String gc_ks) {
        this.gc_ks = gc_ks;
    }

    public String getGc_nm() {
        return gc_nm;
    }

    public void setGc_nm(String gc_nm) {
        this.gc_nm = gc_nm;
    }

    public String getWork_year() {
        return work_year;
    }

    public void setWork_year(String work_year) {
        this.work_year = work_year;
    }

    public String getHcyt() {
        return hcyt;
    }

    public void setHcyt(String hcyt) {
        this.hcyt = hcyt;
    }

    public String getZfzh() {
        return zfzh;
    }

    public void setZfzh(String zfzh) {
        this.zfzh = zfzh;
    }

    public String getZlsj() {
        return zlsj;
    }

    public void setZlsj(String zlsj) {
        this.zlsj = zlsj;
    }

    public String getShuoming() {
        return shuoming;
    }

    public void setShuoming(String shuoming) {
        this.shuoming = shuoming;
    }

    public String getSzjg() {
        return szjg;
    }

    public void setSzjg(String szjg) {
        this.szjg = szjg;
    }

    public String getZysx() {
        return zysx;
    }

    public void setZysx(String zysx) {
        this.zysx = zysx;
    }

    public String getFzxm() {
        return fzxm;
    }

    public void setFzxm(String fzxm) {
        this.fzxm = fzxm;
    }

    public String getGzjy() {
        return gzjy;
    }

    public void setGzjy(String gzjy) {
        this.gzjy = gzjy;
    }

    public String getHsyt() {
        return hsyt;
    }

    public void setHsyt(String hsyt) {
        this.hsyt = hsyt;
    }

    public String getHsks() {
        return hsks;
    }

    public void setHsks(String hsks) {
        this.hsks = hsks;
    }

    public String getSyzs() {
        return syzs;
    }

    public void setSyzs(String syzs) {
        this.syzs = syzs;
    }

    public String getSpzs() {
        return spzs;
    }

    public void setSpzs(String spzs) {
        this.spzs = spzs;
    }

    public String getTdrs() {
        return tdrs;
    }

    public void setTdrs(String tdrs) {
        this.tdrs = tdrs;
    }

    public String getBiaoqian() {
        return biaoqian;
    }

    public void setBiaoqian(String biaoqian) {
        this.biaoqian = biaoqian;
    }

    public String getZtys() {
        return ztys;
    }

    public void setZtys(String ztys) {
        this.ztys = ztys;
    }

    public String getJbsb() {
        return jbsb;
    }

    public void setJbsb(String jbsb) {
        this.jbsb = jbsb;
    }

    /**
     * Returns the comma-joined string itself, not a list, so each reader splits it again.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFwlx() {
        return fwlx;
    }

    public void setFwlx(String fwlx) {
        this.fwlx = fwlx;
    }

    public String getSyjn() {
        return syjn;
    }

    public void setSyjn(String syjn) {
        this.syjn = syjn;
    }

    public String getYyjn() {
        return yyjn;
    }

    public void setYyjn(String yyjn) {
        this.yyjn = yyjn;
    }

    public String getTclx() {
        return tclx;
    }

    public void setTclx(String tclx) {
        this.tclx = tclx;
    }

    public String getGpsj() {
        return gpsj;
    }

    /**
     * The setter neither joins nor removes duplicate ids; setting "3,3" stores both copies.
     */
    public void setGpsj(String gpsj) {
        this.gpsj = gpsj;
    }

    public String getLat() {
        return lat;
    }

    /**
     * setLat and setLng are separate calls, so a draft can hold a latitude with a null longitude.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    //省、市、区
    public static class Region {
        /**
         * id and name are both text set through separate setters; a Region made with the supplied
         * no-argument constructor has both null until then.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        /**
         * Changing the name leaves the id as it was, so the two can fall out of step if only one
         * is updated.
         */
        public void setName(String name) {
            this.name = name;
        }
    }
}
