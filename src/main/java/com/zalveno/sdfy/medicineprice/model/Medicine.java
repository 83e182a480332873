/*
 * Holds one medicine record as thirty-two String properties, each with a plain getter and setter
 * and no other logic. Nothing is checked or converted on set, so null and empty strings pass
 * straight through, and a new instance starts with every field null until something fills it.
 */
package com.zalveno.sdfy.medicineprice.model;

/**
 * No constructor is declared, so only the implicit no-argument one exists and fields are filled
 * one at a time through the setters. The class defines no equals or hashCode, so two records
 * holding the same values still compare unequal.
 */
public class Medicine {
    /**
     * id is an ordinary mutable String like the rest; nothing here requires it to be set or to be
     * unique.
     */
    private String id ;
    private String oid;
    private String tid;
    private String tymbm;
    private String zwtym;
    private String ywtym;
    /**
     * Fields with underscores keep them in their accessor names too, such as getZflb_desc, so a
     * JavaBeans-style lookup sees the property name exactly as zflb_desc.
     */
    private String zflb_desc;
    private String bzjx_desc;
    private String cpmbm;
    private String cpm;
    private String spm;
    private String jx_desc;
    private String gg;
    private String bzcz_desc;
    private String zhb;
    private String dw;
    private String cfy_desc;
    private String jy_desc;
    private String zglsj;
    private String zbj;
    private String zblsj;
    private String yppzwh;
    private String gys_desc;
    private String scs_desc;
    /**
     * scs and scs_desc are separate fields with separate accessors; setting one never changes the
     * other.
     */
    private String scs;
    private String xdzffw;
    private String smlbh;
    private String zbsbbh;
    private String src_desc;
    private String comment;
    /**
     * fullPin and firstPin are not derived from any other field by any setter, so they stay null
     * unless set directly.
     */
    private String fullPin;
    private String firstPin;
    
    /**
     * Each getter returns the stored reference as is and each setter replaces it, with no null
     * check or trimming; since String is immutable, callers cannot change a stored value through
     * the returned reference.
     */
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getOid() {
        return oid;
    }
    public void setOid(String oid) {
        this.oid = oid;
    }
    public String getTid() {
        return tid;
    }
    public void setTid(String tid) {
        this.tid = tid;
    }
    public String getTymbm() {
        return tymbm;
    }
    public void setTymbm(String tymbm) {
        this.tymbm = tymbm;
    }
    public String getZwtym() {
        return zwtym;
    }
    public void setZwtym(String zwtym) {
        this.zwtym = zwtym;
    }
    public String getYwtym() {
        return ywtym;
    }
    public void setYwtym(String ywtym) {
        this.ywtym = ywtym;
    }
    public String getZflb_desc() {
        return zflb_desc;
    }
    public void setZflb_desc(String zflb_desc) {
        this.zflb_desc = zflb_desc;
    }
    public String getBzjx_desc() {
        return bzjx_desc;
    }
    public void setBzjx_desc(String bzjx_desc) {
        this.bzjx_desc = bzjx_desc;
    }
    public String getCpmbm() {
        return cpmbm;
    }
    public void setCpmbm(String cpmbm) {
        this.cpmbm = cpmbm;
    }
    public String getCpm() {
        return cpm;
    }
    public void setCpm(String cpm) {
        this.cpm = cpm;
    }
    public String getSpm() {
        return spm;
    }
    public void setSpm(String spm) {
        this.spm = spm;
    }
    public String getJx_desc() {
        return jx_desc;
    }
    public void setJx_desc(String jx_desc) {
        this.jx_desc = jx_desc;
    }
    public String getGg() {
        return gg;
    }
    public void setGg(String gg) {
        this.gg = gg;
    }
    public String getBzcz_desc() {
        return bzcz_desc;
    }
    public void setBzcz_desc(String bzcz_desc) {
        this.bzcz_desc = bzcz_desc;
    }
    public String getZhb() {
        return zhb;
    }
    public void setZhb(String zhb) {
        this.zhb = zhb;
    }
    public String getDw() {
        return dw;
    }
    public void setDw(String dw) {
        this.dw = dw;
    }
    public String getCfy_desc() {
        return cfy_desc;
    }
    public void setCfy_desc(String cfy_desc) {
        this.cfy_desc = cfy_desc;
    }
    public String getJy_desc() {
        return jy_desc;
    }
    public void setJy_desc(String jy_desc) {
        this.jy_desc = jy_desc;
    }
    public String getZglsj() {
        return zglsj;
    }
    public void setZglsj(String zglsj) {
        this.zglsj = zglsj;
    }
    public String getZbj() {
        return zbj;
    }
    public void setZbj(String zbj) {
        this.zbj = zbj;
    }
    public String getZblsj() {
        return zblsj;
    }
    public void setZblsj(String zblsj) {
        this.zblsj = zblsj;
    }
    public String getYppzwh() {
        return yppzwh;
    }
    public void setYppzwh(String yppzwh) {
        this.yppzwh = yppzwh;
    }
    public String getGys_desc() {
        return gys_desc;
    }
    public void setGys_desc(String gys_desc) {
        this.gys_desc = gys_desc;
    }
    public String getScs_desc() {
        return scs_desc;
    }
    public void setScs_desc(String scs_desc) {
        this.scs_desc = scs_desc;
    }
    public String getScs() {
        return scs;
    }
    public void setScs(String scs) {
        this.scs = scs;
    }
    public String getXdzffw() {
        return xdzffw;
    }
    public void setXdzffw(String xdzffw) {
        this.xdzffw = xdzffw;
    }
    public String getSmlbh() {
        return smlbh;
    }
    public void setSmlbh(String smlbh) {
        this.smlbh = smlbh;
    }
    public String getZbsbbh() {
        return zbsbbh;
    }
    public void setZbsbbh(String zbsbbh) {
        this.zbsbbh = zbsbbh;
    }
    public String getSrc_desc() {
        return src_desc;
    }
    public void setSrc_desc(String src_desc) {
        this.src_desc = src_desc;
    }
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public String getFullPin() {
        return fullPin;
    }
    public void setFullPin(String fullPin) {
        this.fullPin = fullPin;
    }
    public String getFirstPin() {
        return firstPin;
    }
    public void setFirstPin(String firstPin) {
        this.firstPin = firstPin;
    }
    
}
