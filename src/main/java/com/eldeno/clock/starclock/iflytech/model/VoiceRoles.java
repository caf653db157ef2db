package com.eldeno.clock.starclock.iflytech.model;

import com.eldeno.clock.starclock.R;

import java.util.ArrayList;
import java.util.List;

/** A voice a recording can be changed into: its role number for the voice changer and its label. */
public class VoiceRoles {
    public final int role;
    public final int label;

    public VoiceRoles(int role, int label) {
        this.role = role;
        this.label = label;
    }

    /** The original voice first, then the changed ones. */
    public static List<VoiceRoles> generateVoiceRoles() {
        List<VoiceRoles> roles = new ArrayList<>();
        roles.add(new VoiceRoles(0, R.string.voice_change_origin));
        roles.add(new VoiceRoles(4, R.string.voice_change_male));
        roles.add(new VoiceRoles(2, R.string.voice_change_kid));
        roles.add(new VoiceRoles(1, R.string.voice_change_tomcat));
        roles.add(new VoiceRoles(8, R.string.voice_change_robot));
        roles.add(new VoiceRoles(7, R.string.voice_change_echo));
        roles.add(new VoiceRoles(5, R.string.voice_change_faster));
        roles.add(new VoiceRoles(6, R.string.voice_change_slower));
        return roles;
    }
}
