/*
 * The authenticated principal for Spring Security. It is built from the user table at login and
 * from the JWT on each request, and it is cached in redis for token refresh.
 */
package com.norravia.common.model;

import java.util.Collection;
import java.util.Collections;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 登录用户，认证的principal，也存于redis
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class LoginUser implements UserDetails {

    private static final long serialVersionUID = 1L;

    private Integer userId;

    private String username;

    /**
     * The password is needed only for login matching. It is kept out of JSON and out of Java
     * serialization, so a copy read back from redis has a null password.
     */
    @JsonIgnore
    private transient String password;

    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return Collections.emptyList();
    }

    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
