/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.Address (device location service, not
 * served): the reverse-geocoded address of a fix, made with its Builder.
 */
package com.baidu.location;

public final class Address {
    public final String city;
    public final String district;

    private Address(Builder builder) {
        this.city = builder.city;
        this.district = builder.district;
    }

    public static class Builder {
        private String city;
        private String district;

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
