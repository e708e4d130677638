/*
 * Wraps a single SimpleUser, which holds an id, mobile number, user name, icon, real name and an
 * int charge flag. Only the nested user is Parcelable, so it can cross Android component
 * boundaries. The outer wrapper is a plain holder. writeToParcel and the Parcel constructor must
 * list the six fields in the same order: five strings, then one int.
 */
package com.lormevio.accounting.net.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleUserData {
    private SimpleUser user;

    public SimpleUser getUser() {
        return user;
    }

    public void setUser(SimpleUser user) {
        this.user = user;
    }

    public static class SimpleUser implements Parcelable {
        private String cuserId;
        private String cmobileNo;
        private String cuserName;
        private String cicon;
        private String crealName;
        private int hasCharge;

        /**
         * Reads in exactly the order writeToParcel writes: cuserId, cmobileNo, cuserName, cicon,
         * crealName, hasCharge. A new field must be added at the same position in both methods.
         * Otherwise each later value is read from the wrong slot.
         */
        protected SimpleUser(Parcel in) {
            cuserId = in.readString();
            cmobileNo = in.readString();
            cuserName = in.readString();
            cicon = in.readString();
            crealName = in.readString();
            hasCharge = in.readInt();
        }

        /**
         * Leaves every string null and hasCharge 0.
         */
        public SimpleUser() {
        }

        public String getCuserId() {
            return cuserId;
        }

        public String getCrealName() {
            return crealName;
        }

        public void setCrealName(String crealName) {
            this.crealName = crealName;
        }

        public void setCuserId(String cuserId) {
            this.cuserId = cuserId;
        }

        public String getCmobileNo() {
            return cmobileNo;
        }

        public void setCmobileNo(String cmobileNo) {
            this.cmobileNo = cmobileNo;
        }

        public String getCuserName() {
            return cuserName;
        }

        public void setCuserName(String cuserName) {
            this.cuserName = cuserName;
        }

        public String getCicon() {
            return cicon;
        }

        public void setCicon(String cicon) {
            this.cicon = cicon;
        }

        /**
         * hasCharge has a getter but no setter in this class. Apart from the parcel constructor,
         * it is only filled in from outside the accessors.
         */
        public int getHasCharge() {
            return hasCharge;
        }

        public static final Creator<SimpleUser> CREATOR = new Creator<SimpleUser>() {
            @Override
            public SimpleUser createFromParcel(Parcel in) {
                return new SimpleUser(in);
            }

            @Override
            public SimpleUser[] newArray(int size) {
                return new SimpleUser[size];
            }
        };

        /**
         * Returns 0 because only strings and an int are written, with no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cuserId);
            dest.writeString(cmobileNo);
            dest.writeString(cuserName);
            dest.writeString(cicon);
            dest.writeString(crealName);
            dest.writeInt(hasCharge);
        }
    }
}
