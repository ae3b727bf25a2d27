/*
 * Plain data holder for one vote record: a dir string, the vote value, a uid and a total count,
 * each with a getter and setter, plus a toString that prints all four fields for logging.
 */
package kh.android.dir.model;

public class VoteStats {
    /**
     * The three constants are the values named for the vote field; setVote stores any int without
     * checking it against them.
     */
    public static final int VOTE_NONE = 0;
    public static final int VOTE_UP = 1;
    public static final int VOTE_DOWN = 2;

    private String dir;
    private int vote;
    private String uid;
    private int totalNumber;

    public String getDir() {
        return dir;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public String getUid() {
        return uid;
    }

    public int getVote() {
        return vote;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    @Override
    public String toString() {
        return "VoteStats{" +
                "dir='" + dir + '\'' +
                ", vote=" + vote +
                ", uid='" + uid + '\'' +
                ", totalNumber=" + totalNumber +
                '}';
    }
}
