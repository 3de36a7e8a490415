/*
 * Two lists of name and star-sum pairs, one for each star colour, kept in the order received;
 * nothing here sorts them.
 */
package ralvelor.com.unicdesign.bean;

import java.util.List;

/**
 * A quarter's red and black star lists, each ordered by star count.
 */
public class StarRankListBean {
    private List<RedBean> red;
    private List<BlackBean> black;

    public List<RedBean> getRed() {
        return red;
    }

    public List<BlackBean> getBlack() {
        return black;
    }

    /**
     * RedBean and BlackBean carry the same two fields but stay separate types, one for each list.
     */
    public static class RedBean {
        private String name;
        private int starSum;

        public String getName() {
            return name;
        }

        public int getStarSum() {
            return starSum;
        }
    }

    public static class BlackBean {
        private String name;
        private int starSum;

        public String getName() {
            return name;
        }

        public int getStarSum() {
            return starSum;
        }
    }
}
