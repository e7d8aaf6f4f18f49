/*
 * Holds one decoration record: an int id, the decorition text and an int paixu, each read and
 * written through a plain getter and setter.
 */
package bean;

public class BusZhuangShIData {

    /**
     * id : 5
     * decorition : 横幅广告
     * paixu : 999
     */

    private int id;
    private String decorition;
    private int paixu;

    public String getDecorition() {
        return decorition;
    }

    public void setDecorition(String decorition) {
        this.decorition = decorition;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPaixu() {
        return paixu;
    }

    public void setPaixu(int paixu) {
        this.paixu = paixu;
    }
}
