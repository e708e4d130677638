package com.solnotec.pb.api;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/** Stand-in for the generated protobuf reply of the mediation's init request (see PbMessage). */
public class Response extends PbMessage {
    public static Response parseFrom(InputStream in) throws IOException {
        return parse(new Response(), in);
    }

    @Override
    protected PbMessage child(int n) {
        return n == 2 ? new Strategy() : n == 3 ? new CollectModule() : null;
    }

    @Override
    protected boolean repeated(int n) {
        return n == 2;
    }

    public int getStatus() {
        return (int) num(1);
    }

    public int getStrategyCount() {
        return getStrategyList().size();
    }

    public List<Strategy> getStrategyList() {
        return list(2);
    }

    public Strategy getStrategy(int index) {
        return getStrategyList().get(index);
    }

    public CollectModule getCollectModule() {
        return msg(3);
    }

    /** The loading strategy of one ad type: its sources, timeouts and A/B group. */
    public static class Strategy extends PbMessage {
        @Override
        protected PbMessage child(int n) {
            return n == 5 || n == 6 ? new SdkConfig() : null;
        }

        @Override
        protected boolean repeated(int n) {
            return n == 5 || n == 6;
        }

        public int getAdType() {
            return (int) num(1);
        }

        public int getParallelTimeout() {
            return (int) num(2);
        }

        public int getTotalTimeout() {
            return (int) num(3);
        }

        public int getConcurrentCount() {
            return (int) num(4);
        }

        public List<SdkConfig> getWaterfallAdSourcesList() {
            return list(5);
        }

        public int getWaterfallAdSourcesCount() {
            return getWaterfallAdSourcesList().size();
        }

        public List<SdkConfig> getBiddingAdSourcesList() {
            return list(6);
        }

        public int getBiddingAdSourcesCount() {
            return getBiddingAdSourcesList().size();
        }

        public long getTestId() {
            return num(7);
        }

        public String getAB() {
            return str(8);
        }

        public String getMediationSlotId() {
            return str(9);
        }

        public long getStrategyId() {
            return num(10);
        }
    }

    /** Where and how often events are reported. */
    public static class CollectModule extends PbMessage {
        @Override
        protected PbMessage child(int n) {
            return n == 3 ? new Mode() : null;
        }

        public String getDomain() {
            return str(1);
        }

        public int getStatus() {
            return (int) num(2);
        }

        public Mode getMode() {
            return msg(3);
        }
    }

    /** Batch size and upload interval (seconds) of the event reports. */
    public static class Mode extends PbMessage {
        public int getCount() {
            return (int) num(1);
        }

        public int getTimes() {
            return (int) num(2);
        }
    }
}
