// Stand-in for the card-scanning service's MkxCard: the fields read from one business card.
package cn.maketion.uploadSdk;

public class MkxCard {
    public String fields;
    public String name;
    public String duty;
    public String cname;
    public String email;
    public String mobile1;
    public String address;
}
