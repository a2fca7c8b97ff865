Draws a textured object without lighting: the sky object into the sky FBO, and the sky FBO onto
the screen.

#vertex shader
#version 330 core

uniform mat4 modelMatrix;
uniform mat4 viewMatrix;
uniform mat4 projectionMatrix;

in vec3 vertex_in;
in vec2 texcoord_in;

out vec2 texcoord;

void main() {
	texcoord = texcoord_in;
	gl_Position = projectionMatrix * viewMatrix * modelMatrix * vec4(vertex_in, 1.0);
}

#fragment shader
#version 330 core

uniform sampler2D tex;

in vec2 texcoord;

out vec4 color;

void main() {
	color = texture(tex, texcoord);
}
