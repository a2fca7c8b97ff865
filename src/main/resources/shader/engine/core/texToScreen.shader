Draws a pane's FBO onto the screen. Where the pane drew nothing its depth stays at the cleared 1,
beyond maxDepth, so the layer below shows there.

#vertex shader
#version 330 core

uniform mat4 projectionMatrix;

in vec3 vertex_in;
in vec2 texcoord_in;

out vec2 texcoord;

void main() {
	texcoord = texcoord_in;
	gl_Position = projectionMatrix * vec4(vertex_in, 1.0);
}

#fragment shader
#version 330 core

uniform sampler2D tex;
uniform sampler2D depthTexture;
uniform float maxDepth;

in vec2 texcoord;

out vec4 color;

void main() {
	if (texture(depthTexture, texcoord).r >= maxDepth)
		discard;
	color = texture(tex, texcoord);
}
